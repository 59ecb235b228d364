/*
 * Handles a pick from the logo's options dialog by changing the editor activity's fields and views
 * directly.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.ui.intromaker.IntroMakerEditActivity;

/** The logo's options: 0 "Remove Image" brings the add-image button back, 1 "Replace Image" picks another. */
public class ImageOptionListener implements OptionsDialog.OnOptionClickListener {
    private final IntroMakerEditActivity activity;

    public ImageOptionListener(IntroMakerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(DialogInterface dialog, int position, String option) {
        // The dialog is dismissed for every position, so a position other than 0 or 1 only closes
        // it.
        dialog.dismiss();
        if (position == 0) {
            // The path is emptied along with the picture, so imagePath and the hidden view agree
            // that no logo is set.
            activity.imagePath = "";
            activity.addImageView.setImageDrawable(null);
            activity.addImageView.setVisibility(View.GONE);
            activity.addImageLayout.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            activity.requestPermissionAndSave(0);
        }
    }
}
