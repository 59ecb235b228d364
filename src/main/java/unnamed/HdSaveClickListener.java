package unnamed;

import android.app.Dialog;

import com.ui.intromaker.IntroMakerEditActivity;

/** Save as HD (premium): the video's longer side at 1280 px. */
public class HdSaveClickListener extends SdSaveClickListener {

    public HdSaveClickListener(IntroMakerEditActivity activity, String savePath, Dialog dialog) {
        // Longer side 1280; true makes this quality premium-only.
        super(activity, savePath, dialog, 1280, true);
    }
}
