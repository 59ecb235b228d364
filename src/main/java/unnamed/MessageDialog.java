/*
 * Builds an AlertDialog from the stored texts and sends every button press to one listener, which
 * tells the buttons apart by which.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A message with up to three buttons; an empty button text leaves that button out. */
public class MessageDialog {

    public interface OnDialogClickListener {
        // which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
        void onDialogClick(DialogInterface dialog, int which);
    }

    /**
     * Public and set after newInstance; while it is null a press only closes the dialog, as
     * AlertDialog buttons do.
     */
    public OnDialogClickListener listener;
    private String title;
    private String message;
    private String positive;
    private String negative;
    private String neutral;

    public static MessageDialog newInstance(String title, String message, String positive, String negative, String neutral) {
        MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positive = positive;
        dialog.negative = negative;
        dialog.neutral = neutral;
        return dialog;
    }

    public static MessageDialog newConfirmInstance(String title, String message, String yes, String no) {
        // Passing an empty neutral text gives a dialog with at most a yes and a no button.
        return newInstance(title, message, yes, no, "");
    }

    public Dialog createDialog(Activity activity) {
        // One click handler serves all three buttons; it reads listener at press time, so a
        // listener set after createDialog still receives the press.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogClick(dialog, which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        // Button texts must not be null: isEmpty is called on each, so a null text throws
        // NullPointerException here.
        if (!positive.isEmpty()) {
            builder.setPositiveButton(positive, click);
        }
        if (!negative.isEmpty()) {
            builder.setNegativeButton(negative, click);
        }
        if (!neutral.isEmpty()) {
            builder.setNeutralButton(neutral, click);
        }
        return builder.create();
    }
}
