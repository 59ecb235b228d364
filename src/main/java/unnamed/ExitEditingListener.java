/*
 * Answers the exit prompt: the dialog closes on any button, and only the positive one finishes the
 * editor activity, so any other answer stays in the editor.
 */
package unnamed;

import android.content.DialogInterface;

import com.ui.intromaker.IntroMakerEditActivity;

/** "Stop editing?": yes leaves the editor, no stays. */
public class ExitEditingListener implements MessageDialog.OnDialogClickListener {
    private final IntroMakerEditActivity activity;

    public ExitEditingListener(IntroMakerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
