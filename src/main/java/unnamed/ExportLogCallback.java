/*
 * Turns each log message from the export into a percentage and shows it in the activity's progress
 * bar and text.
 */
package unnamed;

import com.ui.intromaker.IntroMakerEditActivity;

/** Shows the export's progress, read from ffmpeg's log lines, in the export dialog. */
public class ExportLogCallback implements cw {
    private final IntroMakerEditActivity activity;

    public ExportLogCallback(IntroMakerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final dw message) {
        // Views may only be changed on the UI thread, so the update is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = IntroMakerEditActivity.parseFfmpegProgress(activity, message.c);
                // Progress only moves forward.
                if (progress >= activity.exportProgress && activity.exportProgressBar != null) {
                    activity.exportProgress = progress;
                    // The stored value keeps any figure over 100, so later lower readings still
                    // cannot move the bar back; the bar and text show at most 100.
                    activity.exportProgressBar.setProgress(Math.min(progress, 100));
                    activity.exportProgressText.setText(Math.min(progress, 100) + "%");
                }
            }
        });
    }
}
