package unnamed;

import android.app.Dialog;
import android.view.View;

import com.ui.intromaker.IntroMakerEditActivity;

/**
 * Save as SD: exports the editor's video with its longer side at 854 px, the other side by the
 * video's ratio, both even, at the encoder's default bitrate. The other qualities extend it.
 */
public class SdSaveClickListener implements View.OnClickListener {
    private final IntroMakerEditActivity activity;
    private final String savePath;
    private final Dialog dialog;
    private final int size;
    private final boolean premiumOnly;

    public SdSaveClickListener(IntroMakerEditActivity activity, String savePath, Dialog dialog) {
        this(activity, savePath, dialog, 854, false);
    }

    // A premium-only quality sends other users to sign up and exports nothing.
    SdSaveClickListener(IntroMakerEditActivity activity, String savePath, Dialog dialog, int size, boolean premiumOnly) {
        this.activity = activity;
        this.savePath = savePath;
        this.dialog = dialog;
        this.size = size;
        this.premiumOnly = premiumOnly;
    }

    @Override
    public void onClick(View v) {
        // Checked before dismissing, so a blocked user goes to sign-up with the quality dialog
        // still open.
        if (premiumOnly && !SessionManager.getInstance().isPremium()) {
            activity.openSignupScreen();
            return;
        }
        dialog.dismiss();
        // The width comes from the activity helper for every orientation; only the height below
        // depends on the orientation.
        int width = IntroMakerEditActivity.scaleToEvenForPortrait(activity, size);
        // Landscape videos get a height scaled from size. Portrait and square ones take size
        // itself as the height, for example 854.
        int height = activity.videoWidth > activity.videoHeight ? IntroMakerEditActivity.scaleToEvenForAspect(activity, size) : size;
        activity.exportTextVideo(activity.videoPath, savePath, "", width, height);
    }
}
