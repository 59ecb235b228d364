/*
 * Plays a video and lets the user pick a time range on a two-thumb seek bar and a crop rectangle
 * with a chosen aspect ratio, then runs an FFmpeg-style command through FfmpegHelper to write the
 * cropped clip. onCreate reads the paths and two size values from the intent, stores the size in
 * the shared CropSettings, binds views and listeners, and starts the player. fetchVideoInfo then
 * sets the crop view's ratio from that size and passes it the file's metadata size and rotation.
 * Player callbacks set up the seek bar and keep the total duration for progress parsing. startCrop
 * builds the command, and its response handler drives an export dialog and closes the screen with
 * RESULT_OK or RESULT_CANCELED.
 */
package net.garvedex.videcrop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import net.garvedex.videcrop.cropview.window.CropVideoView;
import net.garvedex.videcrop.view.VideoSliceSeekBarH;

import unnamed.CropSettings;
import unnamed.CropUtils;
import unnamed.FfmpegHelper;
import unnamed.FfmpegResponseHandler;
import unnamed.FfmpegTask;
import unnamed.R;
import unnamed.VideoPlayer;

/**
 * Receives player callbacks as a VideoPlayer listener and range changes from VideoSliceSeekBarH.
 * The player and seek-bar callbacks use seekBar, videoPlayer and the time formatter, so onCreate
 * must have bound the views first.
 */
public class VideoCropActivity extends AppCompatActivity implements VideoPlayer.OnProgressUpdateListener, VideoSliceSeekBarH.SeekBarChangeListener {
    private Toolbar toolbar;
    private CropVideoView cropView;
    private VideoSliceSeekBarH seekBar;
    private TextView progressText, durationText, cropProgressText;
    private AppCompatImageView playButton;
    private AppCompatImageView aspectRatioButton;
    /**
     * This is the shared buffer behind timeFormatter, created in onCreate. Every
     * Util.getStringForTime call here reuses it.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private String inputPath, outputPath;

    /**
     * togglePlayPause sets resumePlayback to true when a toggle starts playback and to false when
     * it pauses. onStart reads it.
     */
    private boolean resumePlayback = false, unusedFlag = false;
    private Button doneButton, cancelButton;
    private TextView
            aspectCustomText, aspectSquareText,
            aspectPortraitText, aspectLandscapeText, aspect1by1Text, aspect4by3Text, aspect16by9Text;
    private VideoPlayer videoPlayer;
    /**
     * This is the shared CropSettings instance. onCreate writes the intent's size into it, and
     * fetchVideoInfo reads that size back.
     */
    private CropSettings videoMetrics;
    private FfmpegHelper ffmpegManager;
    /**
     * ffmpegTask is the export returned by execute. The dialog's Cancel button and
     * dismissExportingDialog use it to kill the process.
     */
    private FfmpegTask ffmpegTask, backgroundTask;
    private AlertDialog exportDialog;
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;

    /**
     * onFailure sets this flag and onSuccess clears it. onFinish reads it to pick the result code.
     */
    boolean conversionFailed = false;
    /**
     * This is the crop size chosen in fetchVideoInfo. It is stored as a float, but each assignment
     * truncates it to a whole number first.
     */
    private float videoHeight;
    private float videoWidth;
    /**
     * This is the fallback size from CropSettings' initial values. It is used when the stored size
     * has a zero term.
     */
    private float initialHeight, initialWidth;
    /**
     * These hold the intent's two size values at first, then the parsed ratio terms once
     * fetchVideoInfo has run.
     */
    private float aspectX, aspectY;
    /**
     * This is the highest percentage shown in the current export. It is reset to 0 on start,
     * failure, success and finish, so within one export the bar does not move backwards.
     */
    private int lastProgress = 0;
    /**
     * These are wall-clock times around the export, used only for the elapsed-time log in
     * onFinish.
     */
    long exportStartTime = 0, exportEndTime = 0;
    private boolean exporting = false;

    /**
     * This is the video length in milliseconds, taken from the player's progress updates. It is
     * the denominator in parseProgress.
     */
    private long totalDurationMs = 0L;
    private long unusedPosition = 0L;

    /**
     * Packs the two paths and two size values into the extras that onCreate reads. x goes under
     * the height key and y under the width key, and onCreate reads them back into aspectX and
     * aspectY in that same order.
     */
    public static Intent createIntent(Context context, String srcVideoFullPath, String destVideoFullPath, float x, float y) {
        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra("VIDEO_CROP_INPUT_PATH", srcVideoFullPath);
        intent.putExtra("VIDEO_CROP_OUTPUT_PATH", destVideoFullPath);
        intent.putExtra("VIDEO_CROP_HEIGHT", x);
        intent.putExtra("VIDEO_CROP_WIDTH", y);
        Log.i("VideoCropActivity", "createIntent: inputPath : " + srcVideoFullPath);
        Log.i("VideoCropActivity", "createIntent: outputPath : " + destVideoFullPath);
        Log.i("VideoCropActivity", "createIntent: height : " + x);
        Log.i("VideoCropActivity", "createIntent: width : " + y);
        return intent;
    }

    /**
     * Until showExportingDialog has inflated the bar and label, a call only logs, so progress sent
     * before the dialog exists is dropped.
     */
    private void updateExportProgress(int progress) {
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(progress);
            exportProgressText.setText(progress + "%");
            Log.i("VideoCropActivity", "updateExportProgress: exporting time start...." + progress);
        } else {
            Log.i("VideoCropActivity", "updateExportProgress: exportProgressText is null");
        }
    }

    /**
     * Runs after an export that did not fail. onPostExecute hands the background result to
     * onFileSaved, which logs the path and dismisses the export dialog on the main thread.
     */
    class ExportResultTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return processPaths(params);
        }

        protected String processPaths(String... params) {
            return null;
        }

        protected void onFileSaved(String outputFileWithPath) {
            super.onPostExecute(outputFileWithPath);
            Log.e("VideoCropActivity", "Final GIF/Mp4 saved at:" + outputFileWithPath);
            dismissExportingDialog();
        }

        @Override
        protected void onPostExecute(String outputFileWithPath) {
            onFileSaved(outputFileWithPath);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows 100% on the main thread before the background step starts.
            updateExportProgress(100);
        }
    }

    /**
     * Locks the crop view to an x:y ratio. For example, 9 and 16 give a portrait frame.
     */
    private void setCropSize(final int x, final int y) {
        Log.i("VideoCropActivity", "handleMenuVisibility: x ====>> " + x);
        Log.i("VideoCropActivity", "handleMenuVisibility: Y ====>> " + y);
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(x, y);
    }

    private void initPlayer(String uriOfFile) {
        Log.i("VideoCropActivity", "initPlayer: Path ::::: " + uriOfFile);
        uriOfFile = uriOfFile.replace("file://", "");

        File file = new File(uriOfFile);
        // A missing file ends the screen with RESULT_CANCELED before any player is created.
        // videoPlayer then stays null, and the null checks in the toggle and lifecycle methods
        // skip playback.
        if (!file.exists()) {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        videoPlayer = new VideoPlayer(this);
        videoPlayer.initMediaSource(this, uriOfFile);
        videoPlayer.setUpdateListener(this);
        // The player is handed to the crop view one second later on this thread's looper, so
        // fetchVideoInfo below runs before the crop view has a player.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                VideoCropActivity.this.cropView.setPlayer(VideoCropActivity.this.videoPlayer.getPlayer());
            }
        }, 1000);

        // Initial values of height x width
        fetchVideoInfo(uriOfFile);
    }


    /**
     * This must run before setClickListeners, which dereferences every view found here. getToolbar
     * also caches the toolbar.
     */
    private void bindViews() {

        cropView = findViewById(R.id.cropVideoView);
        playButton = findViewById(R.id.ivPlay);
        aspectRatioButton = findViewById(R.id.ivAspectRatio);
        doneButton = findViewById(R.id.ivDone);
        progressText = findViewById(R.id.tvProgress);
        durationText = findViewById(R.id.tvDuration);
        seekBar = findViewById(R.id.tmbProgress);
        aspectCustomText = findViewById(R.id.tvAspectCustom);
        aspectSquareText = findViewById(R.id.tvAspectSquare);
        aspectPortraitText = findViewById(R.id.tvAspectPortrait);
        aspectLandscapeText = findViewById(R.id.tvAspectLandscape);
        aspect1by1Text = findViewById(R.id.mTvAspect1by1);
        aspect4by3Text = findViewById(R.id.tvAspect4by3);
        aspect16by9Text = findViewById(R.id.tvAspect16by9);
        cropProgressText = findViewById(R.id.tvCropProgress);
        cancelButton = findViewById(R.id.cancel);
        getToolbar();
    }

    /*
    Reads the video size and rotation from the file's metadata
    and sets the crop aspect ratio from the stored crop size.
    */
    private void fetchVideoInfo(String videoPath) {
        if (videoPath != null && !videoPath.isEmpty()) {
            int width;
            int height;
            int orientation;
            String aspectRatioStr = "";
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(new File(videoPath).getAbsolutePath());
                try {
                    // extractMetadata returns null for a missing key, which reads as 0 here, so the
                    // aspect ratio is still applied.
                    String widthValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String heightValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String rotationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    width = TextUtils.isEmpty(widthValue) ? 0 : Integer.parseInt(widthValue);
                    height = TextUtils.isEmpty(heightValue) ? 0 : Integer.parseInt(heightValue);
                    orientation = TextUtils.isEmpty(rotationValue) ? 0 : Integer.parseInt(rotationValue);

                    // The stored size holds the intent's values when both were non-zero. Otherwise
                    // it is whatever CropSettings held before.
                    videoHeight = (int) videoMetrics.getHeight();
                    videoWidth = (int) videoMetrics.getWidth();

                    // If either stored term is zero, the initial size is tried next, and 16:9 is
                    // used when that also has a zero.
                    if (videoHeight == 0 || videoWidth == 0) {
                        videoHeight = (int) initialHeight;
                        videoWidth = (int) initialWidth;

                        // getting aspect ratio from initial values of (H * W)
                        if (videoWidth != 0 && videoHeight != 0) {
                            aspectRatioStr = CropUtils.getAspectRatio((int) videoWidth, (int) videoHeight);
                        } else {
                            // if cannot fetch the size
                            aspectRatioStr = "16:9";
                        }

                        Log.i("VideoCropActivity", "fetchVideoInfo: aspectRatio is: " + aspectRatioStr);
                    } else if ((videoWidth != 0 && videoHeight != 0)) {
                        aspectRatioStr = CropUtils.getAspectRatio((int) videoWidth, (int) videoHeight);
                        Log.i("VideoCropActivity", "fetchVideoInfo: mCropVideoView.setFixedAspectRatio(true);\n" +
                                "        mCropVideoView.setAspectRatio(9, 16); is: " + aspectRatioStr);
                    } else {
                        // if cannot fetch the size
                        aspectRatioStr = "16:9";
                    }


                    aspectRatio = aspectRatioStr.replace(" ", ""); // removing spaces
                    // The ratio string must be two integers around a colon; "16:9" gives aspectX
                    // 16 and aspectY 9. Any other shape throws before setCropSize and is caught
                    // below, leaving the crop view's ratio unchanged.
                    String[] parts = aspectRatio.split(":");

                    aspectX = Integer.parseInt(parts[0]);
                    aspectY = Integer.parseInt(parts[1]);

                    cropWidth = (int) aspectX;
                    cropHeight = (int) aspectY;
                    // sets the aspect ratio on the crop view
                    setCropSize(cropWidth, cropHeight);

                    // The crop view gets the metadata size and rotation only when both dimensions
                    // were read.
                    if (width != 0 && height != 0) {
                        cropView.setVideoParams(width, height, orientation);
                    }
                } catch (NumberFormatException ignored) {
                    ignored.printStackTrace();
                } catch (IllegalArgumentException ignored) {
                    ignored.printStackTrace();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                retriever.release();
            } catch (RuntimeException ignored) {
                ignored.printStackTrace();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Turns one line of FFmpeg output into a whole percentage of the total duration. A line with
     * no time= value gives 0.
     */
    private int parseProgress(String line) {
        int progress = 0;
        // The lookbehind keeps only the digits, colons and dots that follow time=, for example
        // 00:01:30.50.
        Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(line);

        try {
            String match = sc.findWithinHorizon(timePattern, 0);
            if (match != null) {
                String[] matchSplit = match.split(":");
                if (this.totalDurationMs != 0) {
                    // Hours and minutes parse as integers and seconds as a float, and the total is
                    // divided by the length in whole seconds. For example, time=00:01:30.50 with
                    // totalDurationMs 180000 gives 90.5 / 180 * 100, which is cast to 50. A match
                    // with fewer than three parts throws, is caught, and returns 0.
                    progress = (int) ((((Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2])) / (this.totalDurationMs / 1000L)) * 100.0f);
                    Log.i("VideoCropActivity", "=======PROGRESS========" + progress);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return progress;
    }

    private void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoCropActivity.this.togglePlayPause();
            }
        });

        // The toolbar and the Cancel button close the screen without setting a result code.
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoCropActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoCropActivity.this.finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoCropActivity.this.startCrop();
            }
        });

        // One listener serves all seven labels. Custom unlocks the ratio, portrait is 9:16,
        // landscape and 16:9 share 16:9, and 4:3 is 4:3. Square, 1:1 and any other view fall to
        // the final 1:1 branch.
        View.OnClickListener aspectListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (view == aspectCustomText) {
                    cropView.setFixedAspectRatio(false);
                } else if (view == aspectPortraitText) {
                    setCropSize(9, 16);
                } else if (view == aspectLandscapeText || view == aspect16by9Text) {
                    setCropSize(16, 9);
                } else if (view == aspect4by3Text) {
                    setCropSize(4, 3);
                } else {
                    setCropSize(1, 1);
                }
            }
        };
        for (View label : new View[]{aspectCustomText, aspectSquareText, aspectPortraitText, aspectLandscapeText, aspect1by1Text, aspect4by3Text, aspect16by9Text}) {
            label.setOnClickListener(aspectListener);
        }

        aspectRatioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shows or hides the row of ratio labels by toggling the visibility of their
                // shared parent.
                View labels = (View) aspectCustomText.getParent();
                labels.setVisibility(labels.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Flips playback and swaps the icon to match: pausing shows the play icon, and starting shows
     * the pause icon. resumePlayback records whether this toggle started playback. Nothing happens
     * before the player exists.
     */
    private void togglePlayPause() {
        if (videoPlayer != null) {
            resumePlayback = !videoPlayer.isPlaying();
            if (videoPlayer.isPlaying()) {
                videoPlayer.play(!videoPlayer.isPlaying());
                playButton.setImageResource(R.drawable.ic_play_video_white);
            } else {
                videoPlayer.play(!videoPlayer.isPlaying());
                playButton.setImageResource(R.drawable.ic_pause_video);
            }
        }
    }


    /**
     * Pauses playback, then builds the export command from the crop rectangle and the seek bar's
     * two thumb positions, which are in milliseconds.
     */
    private void startCrop() {
        String ffmpegOutputStatement = "exact=0";

        if (videoPlayer != null && videoPlayer.isPlaying()) {
            togglePlayPause();
        }

        Rect cropRect = cropView.getCropRect();
        long start = seekBar.getLeftProgress();
        // For example, thumbs at 2000 and 9500 give start 2000 and duration 7500, which the
        // command receives as 2.0 and 7.5 seconds.
        long duration = seekBar.getRightProgress() - seekBar.getLeftProgress();

        Log.i("VideoCropActivity", "handleCropStart: durationCrop : " + duration);
        Log.i("VideoCropActivity", "handleCropStart: " + start);

        String startString = "";
        String durationString = "";


        startString = Util.getStringForTime(timeBuilder, timeFormatter, start);
        durationString = Util.getStringForTime(timeBuilder, timeFormatter, duration);


        startString = startString + "." + (start % 1000);
        durationString = durationString + "." + (duration % 1000);

        Log.i("VideoCropActivity", "handleCropStart: cropRect is : " + cropRect);
        // The filter takes the rectangle's right and bottom, then its left and top, then the
        // exact=0 option. For example, left 40, top 20, right 680, bottom 500 gives
        // crop=680:500:40:20:exact=0.
        ffmpegOutputStatement = String.format("crop=%d:%d:%d:%d:%s", cropRect.right, cropRect.bottom, cropRect.left, cropRect.top, ffmpegOutputStatement);

        ffmpegManager = FfmpegHelper.getInstance(this);

        // When the helper reports no support, no command runs and no dialog opens, and the screen
        // stays open.
        if (ffmpegManager.isSupported()) {
            // -y overwrites the output. -ss and -t come before -i, so they apply to the input. The
            // video is encoded with libx264 at CRF 10 using the ultrafast preset.
            String[] exportCMD = new String[]{"-y", "-ss", String.valueOf(start * 1.0F / 1000.0F), "-t", String.valueOf(duration * 1.0F / 1000.0F), "-i", inputPath, "-crf", "10", "-vf", ffmpegOutputStatement, "-c:v", "libx264", "-preset", "ultrafast", outputPath};

            Log.i("VideoCropActivity", "handleCropStart: " + Arrays.toString(exportCMD));
            Log.i("VideoCropActivity", "handleCropStart: Crop : " + ffmpegOutputStatement);

            try {
                // The clip length in seconds is passed as the final argument to execute. Any
                // exception thrown by execute is only logged.
                ffmpegTask = FfmpegHelper.getInstance(VideoCropActivity.this).execute(exportCMD, new FfmpegResponseHandler() {
                    @Override
                    public void onStart() {
                        Log.i("VideoCropActivity", "onStart: ");
                        exporting = true;
                        lastProgress = 0;
                        // Show exporting dialog.
                        showExportingDialog();
                        exportStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.i("ffmpegResponse", s);
                        exporting = true;
                        int progress = parseProgress(s);
                        Log.i("VideoCropActivity", "onProgress: " + progress + "/" + (totalDurationMs / 1000) + "s");
                        // A percentage is shown only if it is at least the last one, and it is
                        // capped at 99, so 100 comes only from onSuccess or the result task.
                        if (progress >= lastProgress) {
                            lastProgress = progress;
                            updateExportProgress(progress > 99 ? 99 : progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the controls and resets the label. finish only schedules the
                        // close, so the dialog dismissal and the result task below still run.
                        doneButton.setEnabled(true);
                        playButton.setEnabled(true);
                        lastProgress = 0;
                        exportEndTime = System.currentTimeMillis();
                        cropProgressText.setVisibility(View.INVISIBLE);
                        cropProgressText.setText("0%");
                        // A failed or cancelled crop closes this screen with RESULT_CANCELED, a finished
                        // one with RESULT_OK.
                        setResult(conversionFailed ? RESULT_CANCELED : RESULT_OK);
                        finish();

                        if (conversionFailed) {
                            dismissExportingDialog();
                            exporting = false;
                        } else {
                            dismissExportingDialog();
                            // Dividing by 1000 truncates, so 2999 ms of elapsed time logs as 2
                            // seconds.
                            long timeElapsed = (exportEndTime - exportStartTime) / 1000; // delta in seconds
                            Log.i("VideoCropActivity", "Time elapsed: " + timeElapsed + " seconds");

                            // dismisses the exporting dialog once the output is saved
                            new VideoCropActivity.ExportResultTask().execute(new String[]{outputPath});
                        }

                    }

                    @Override
                    public void onFailure(String s) {
                        lastProgress = 0;
                        Log.e("VideoCropActivity", "transVideoToMp3() - onFailure() " + s);
                        // Marks the run as failed, so onFinish picks RESULT_CANCELED and skips the
                        // result task.
                        conversionFailed = true;
                        exporting = false;
                    }

                    @Override
                    public void onSuccess(String s) {
                        exporting = false;
                        lastProgress = 0;
                        // Shows 100% and clears the failure flag, which onFinish reads to choose
                        // RESULT_OK.
                        updateExportProgress(100);
                        conversionFailed = false;
                    }
                }, duration * 1.0F / 1000.0F);
            } catch (Throwable ffmpegException) {
                ffmpegException.printStackTrace();
            }
        }

    }

    /**
     * Inflates the progress layout and keeps its bar and label for updateExportProgress. It hides
     * the layNativeView container and shows a dialog with a Cancel button. Any error is only
     * logged, and the bar fields stay as they were.
     */
    private void showExportingDialog() {
        try {

            View progressDialogView = getLayoutInflater().inflate(R.layout.crop_dialog_exit, null);
            LinearLayout nativeViewLayout = progressDialogView.findViewById(R.id.layNativeView);
            exportProgressBar = progressDialogView.findViewById(R.id.progressBar);
            exportProgressText = progressDialogView.findViewById(R.id.txtProgress);
            Log.i("VideoCropActivity", "showExportingDialog: Progress Text ====>>>");

            AlertDialog.Builder dialogBuilder;
            // Lollipop and later use the Material light alert theme; older versions use the
            // builder's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                dialogBuilder = new AlertDialog.Builder(this);
            }

            nativeViewLayout.setVisibility(View.GONE);

            dialogBuilder.setView(progressDialogView);
            dialogBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exporting = false;
                    // Cancel kills the process and deletes the output file only while the task
                    // reports itself incomplete. Otherwise it only dismisses the dialog.
                    if (ffmpegTask != null && !ffmpegTask.isProcessCompleted()) {
                        Log.e("VideoCropActivity", "on Cancel Click: FFmpeg is RUNNING!!");
                        ffmpegTask.killRunningProcess();
                        CropUtils.deleteFile(outputPath);
                    } else {
                        Log.i("VideoCropActivity", "on Cancel Click Not fftask intilization Cancel Dislog not work");
                    }

                }
            });

            exportDialog = dialogBuilder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog if it is showing and then calls killRunningProcess on the task, even after
     * a finished export. Errors are only logged. The result task, onFinish and onDestroy call this
     * method.
     */
    private void dismissExportingDialog() {
        if (exportDialog != null && exportDialog.isShowing()) {
            try {
                exportDialog.dismiss();
                Log.i("VideoCropActivity", "completeExporting: ");
                if (ffmpegTask != null) {
                    ffmpegTask.killRunningProcess();
                }

            } catch (Throwable e) {
                Log.i("VideoCropActivity", "completeExporting: " + e);
            }
        }
    }

    /**
     * Looks up the toolbar once and caches it for later calls.
     */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    /**
     * cropWidth and cropHeight are the integer ratio terms that fetchVideoInfo last passed to
     * setCropSize. aspectRatio holds the same ratio as text without spaces.
     */
    private int cropWidth = 0, cropHeight = 0;
    private String aspectRatio = "16:9";

    /**
     * Makes the seek bar span the whole video, with the thumbs at 0 and the duration and a minimum
     * gap of 5000 in the duration's units. The listener is attached only here, so range callbacks
     * start after the bar is set up.
     */
    @Override
    public void onFirstTimeUpdate(long duration, long currentPosition) {
        Log.i("VideoCropActivity", "onFirstTimeUpdate: Suration: " + duration + " currentPosition : " + currentPosition);
        seekBar.setSeekBarChangeListener(this);
        seekBar.setMaxValue(duration);
        seekBar.setLeftProgress(0L);
        seekBar.setRightProgress(duration);
        seekBar.setProgressMinDiff(5000);
    }

    @Override
    public void onProgressUpdate(final long currentPosition, final long duration, final long bufferedPosition) {
        // parseProgress returns 0 until the total duration is non-zero.
        totalDurationMs = duration;
        // Every update also restarts playback through togglePlayPause while the player is paused.
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            togglePlayPause();
        }
    }

    @Override
    public void onSeekBarValueChanged(long seekStart, long seekEnd) {
        // Only a change made with the thumb numbered 1 seeks the player. The two labels always
        // show the range ends.
        if (seekBar.getSelectedThumb() == 1) {
            videoPlayer.seekTo(seekStart);
        }

        durationText.setText(Util.getStringForTime(timeBuilder, timeFormatter, seekEnd));
        progressText.setText(Util.getStringForTime(timeBuilder, timeFormatter, seekStart));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        CropSettings.init(this);
        videoMetrics = CropSettings.getInstance();

        timeBuilder = new StringBuilder();
        // Times are formatted with the device's default locale.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        // Get Input Path
        inputPath = getIntent().getStringExtra("VIDEO_CROP_INPUT_PATH");
        Log.i("VideoCropActivity", "onCreate: Input Path is : " + inputPath);

        // Get Output Path
        outputPath = getIntent().getStringExtra("VIDEO_CROP_OUTPUT_PATH");
        Log.i("VideoCropActivity", "onCreate: Video Path is : " + outputPath);

        // Get height value
        aspectX = getIntent().getFloatExtra("VIDEO_CROP_HEIGHT", 1f);
        Log.i("VideoCropActivity", "onCreate: X is : " + aspectX);

        // Get width value
        aspectY = getIntent().getFloatExtra("VIDEO_CROP_WIDTH", 1f);
        Log.i("VideoCropActivity", "onCreate: Y is : " + aspectY);

        initialHeight = videoMetrics.getInitialHeight();
        initialWidth = videoMetrics.getInitialWidth();

        Log.i("VideoCropActivity", "onCreate: Height_x1 is : " + initialHeight);
        Log.i("VideoCropActivity", "onCreate: Width_y1 is : " + initialWidth);

        // The paths are checked after the size values are read. An empty or absent path ends the
        // screen with RESULT_CANCELED before any view is bound.
        if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)) {
            Toast.makeText(this, "input and output paths must be valid and not null", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Non-zero intent values overwrite the stored CropSettings size, which fetchVideoInfo
        // reads. If either is zero, the stored size is left as it was, and aspectX and aspectY
        // take the initial size.
        if (aspectX != 0 && aspectY != 0) {
            videoMetrics.setHeight(aspectX);
            videoMetrics.setWidth(aspectY);
        } else {
            aspectX = initialHeight;
            aspectY = initialWidth;
        }

        // Order matters: views are bound before listeners are attached to them, and initPlayer
        // reaches cropView through fetchVideoInfo.
        bindViews();
        setClickListeners();
        initPlayer(inputPath);
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog also kills the export task when one exists, and then the player is
        // released.
        dismissExportingDialog();
        if (videoPlayer != null) videoPlayer.release();

        if (backgroundTask != null && !backgroundTask.isProcessCompleted()) {
            backgroundTask.cancelTask();

        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            togglePlayPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 100, initPlayer runs again when the first permission was granted.
        // Otherwise the screen closes with RESULT_CANCELED.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initPlayer(inputPath);
            } else {
                Toast.makeText(this, "You must grant a write storage permission to use this functionality", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        // Starts playback when a player exists and is paused. On the first resume, onCreate has
        // already created the player unless the file was missing.
        if (videoPlayer != null) {
            Log.i("VideoCropActivity", "onResume: True");
            if (!videoPlayer.isPlaying()) {
                togglePlayPause();
            }
        } else {
            Log.i("VideoCropActivity", "onResume: False");
        }
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // When the last toggle started playback, play(true) is called on start; onStop below does
        // the same.
        if (resumePlayback) {
            videoPlayer.play(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resumePlayback) {
            videoPlayer.play(true);
        }
    }


}
