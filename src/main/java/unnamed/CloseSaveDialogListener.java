/*
 * Dismisses the dialog it was built with when its view is clicked; only the dialog is kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.ui.intromaker.IntroMakerEditActivity;

/** The save dialog's close button. */
public class CloseSaveDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public CloseSaveDialogListener(IntroMakerEditActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
