/*
 * Shows a list of strings in an AlertDialog and reports the tapped index and its text to the
 * listener set on the public field.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/** A list of options to pick one from. */
public class OptionsDialog {

    public interface OnOptionClickListener {
        void onOptionClick(DialogInterface dialog, int position, String option);
    }

    public OnOptionClickListener listener;
    private ArrayList<String> options;
    private String title;
    /**
     * When this is false the title is stored but never shown.
     */
    private boolean showTitle;

    public static OptionsDialog newInstance(ArrayList<String> options, String title, boolean showTitle) {
        OptionsDialog dialog = new OptionsDialog();
        dialog.options = options;
        dialog.title = title;
        dialog.showTitle = showTitle;
        return dialog;
    }

    public Dialog createDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (showTitle) {
            builder.setTitle(title);
        }
        // The list is copied into an array for display, but the click reads the list again, so
        // shrinking the list while the dialog is open could put which out of range.
        builder.setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOptionClick(dialog, which, options.get(which));
                }
            }
        });
        return builder.create();
    }
}
