package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.ui.intromaker.IntroMakerEditActivity;

/**
 * The end of an export: 0 hands the template and the video back to the caller with RESULT_OK,
 * 255 (cancelled) clears the temp files, any other code reports the failure.
 */
public class ExportCompleteCallback implements yv {
    private final IntroMakerEditActivity activity;
    private final IntroTemplate template;
    private final String outputPath;

    public ExportCompleteCallback(IntroMakerEditActivity activity, IntroTemplate template, String outputPath) {
        this.activity = activity;
        this.template = template;
        this.outputPath = outputPath;
    }

    @Override
    public void a(long executionId, int returnCode) {
        // Export state is cleared first, so every outcome leaves the activity ready to export
        // again.
        activity.isExporting = false;
        activity.exportProgress = 0;
        IntroMakerEditActivity.dismissDialog(activity);
        if (returnCode == 0) {
            Intent result = new Intent();
            // The result carries the template under "intro_template" and the output path under
            // "vid_path".
            result.putExtra("intro_template", template);
            result.putExtra("vid_path", outputPath);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else if (returnCode == 255) {
            // Null selects the TextFiles folder the export writes.
            FileUtils.clearTempFiles(null);
        } else {
            Snackbar.make(activity.saveButton, "Fail to Save!!", Snackbar.LENGTH_LONG).show();
        }
    }
}
