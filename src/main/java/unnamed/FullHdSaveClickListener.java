package unnamed;

import android.app.Dialog;

import com.ui.intromaker.IntroMakerEditActivity;

/** Save as Full HD (premium): the video's longer side at 1920 px. */
public class FullHdSaveClickListener extends SdSaveClickListener {

    public FullHdSaveClickListener(IntroMakerEditActivity activity, String savePath, Dialog dialog) {
        // 1920 is the longer side; true sends users who aren't premium to sign-up instead of
        // exporting.
        super(activity, savePath, dialog, 1920, true);
    }
}
