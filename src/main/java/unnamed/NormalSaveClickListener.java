package unnamed;

import android.app.Dialog;

import com.ui.intromaker.IntroMakerEditActivity;

/** Save as Normal: the video's longer side at 640 px. */
public class NormalSaveClickListener extends SdSaveClickListener {

    public NormalSaveClickListener(IntroMakerEditActivity activity, String savePath, Dialog dialog) {
        // Longer side 640; false lets every user export at this size.
        super(activity, savePath, dialog, 640, false);
    }
}
