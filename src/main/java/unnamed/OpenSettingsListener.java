/*
 * Answers the permission message dialog: any button closes it, and only the positive one launches
 * the system's app-details screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ui.intromaker.IntroMakerEditActivity;

/** "Need Permissions !": GOTO SETTINGS opens the app's settings screen for request 111. */
public class OpenSettingsListener implements MessageDialog.OnDialogClickListener {
    private final IntroMakerEditActivity activity;

    public OpenSettingsListener(IntroMakerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The package: Uri built from this app's package name selects its own details page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            // Started for a result, so the activity's onActivityResult sees request code 111 on
            // return.
            activity.startActivityForResult(intent, 111);
        }
    }
}
