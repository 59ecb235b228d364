/*
 * Drives VideoCropActivity under Robolectric on videos made with ffmpeg, whose real width, height
 * and rotation are registered before the screen opens. ExoPlayer and ffmpeg run on real threads,
 * so each test polls with idleUntil, advancing the main looper's clock in steps until a condition
 * holds. openPlaying opens the screen and waits until the player plays and the trim bar has been
 * sized from the video; the tests then cover bad input, trimming, playing, aspect ratios, the crop
 * window and the export through the Done button. The controller field keeps the last activity
 * built so a test can step its lifecycle.
 */
package net.garvedex.videcrop;

import static com.videomaker.postermaker.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;
import com.videomaker.postermaker.TestSupport;
import java.io.File;
import java.util.Formatter;
import net.garvedex.videcrop.cropview.window.CropVideoView;
import net.garvedex.videcrop.view.VideoSliceSeekBarH;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.CropSettings;
import unnamed.CropUtils;
import unnamed.R;
import unnamed.VideoPlayer;

/** The crop screen's jobs, on a 640x360, 8 s video made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {
    /**
     * nanoTime gives each test instance its own output path, so a file from another run cannot
     * affect the export and cancel checks.
     */
    private final File output = new File("target/test-media/cropped_" + System.nanoTime() + ".mp4").getAbsoluteFile();
    /**
     * Replaced by each open, so it always refers to the most recently built activity.
     */
    private ActivityController<VideoCropActivity> controller;

    private VideoCropActivity open(String input, String out) {
        controller = Robolectric.buildActivity(VideoCropActivity.class,
                VideoCropActivity.createIntent(RuntimeEnvironment.getApplication(), input, out, 4f, 3f));
        // setup runs the activity through create, start and resume, which starts loading the
        // video.
        return controller.setup().get();
    }

    /** Opens the screen on the test video and waits until it plays with the trim bar set. */
    private VideoCropActivity openPlaying() throws Exception {
        return openPlaying(TestSupport.video(640, 360, 8));
    }

    private VideoCropActivity openPlaying(File video) throws Exception {
        // Registered before the screen opens so that its reads of width, height and rotation find
        // values for this path.
        TestSupport.registerMetadata(video);
        VideoCropActivity activity = open(video.getPath(), output.getPath());
        VideoSliceSeekBarH bar = activity.findViewById(R.id.tmbProgress);
        // A right progress above 100 ms means the bar has been set from the video's duration,
        // which only happens once the video has loaded.
        assertTrue(idleUntil(() -> player(activity).isPlaying() && bar.getRightProgress() > 100, 50));
        return activity;
    }

    private static VideoPlayer player(VideoCropActivity activity) {
        // The player is held in a private field, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "videoPlayer");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0; each call makes one event
        // at the given view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String time(long ms) {
        // Formats a time the way ExoPlayer does, so the label text can be compared exactly.
        return Util.getStringForTime(new StringBuilder(), new Formatter(), ms);
    }

    private static int imageRes(VideoCropActivity activity) {
        // The resource id the play button's current drawable was created from, to tell the play
        // icon from the pause icon.
        return shadowOf(((android.widget.ImageView) activity.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyPathOrMissingFileEndsTheScreenCanceled() throws Exception {
        // An empty input path ends the screen before anything loads; the toast count of 1 shows a
        // single message for it.
        VideoCropActivity empty = open("", output.getPath());
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals("input and output paths must be valid and not null", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        VideoCropActivity missing = open("/no/such/video.mp4", output.getPath());
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
        assertEquals("File doesn't exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadSetsTrimRangeCropRatioAndPlays() throws Exception {
        VideoCropActivity activity = openPlaying();
        VideoSliceSeekBarH bar = activity.findViewById(R.id.tmbProgress);
        assertEquals(0, bar.getLeftProgress());
        // The trim bar ends at the video's length of 8000 ms, give or take 100 ms for the encoded
        // duration.
        assertEquals(8000, bar.getRightProgress(), 100);
        // createIntent's x goes to the stored height and y to the width; the window takes width:height.
        CropSettings settings = CropSettings.getInstance();
        assertEquals(4f, settings.getHeight(), 0);
        assertEquals(3f, settings.getWidth(), 0);
        Rect crop = ((CropVideoView) activity.findViewById(R.id.cropVideoView)).getCropRect();
        // The rect's right and bottom hold the window's width and height in video pixels, as the
        // moves in the corner-drag test show; a 3:4 window filling the 360 px height is 270 by
        // 360.
        assertEquals(3f / 4f, crop.right / (float) crop.bottom, 0.02f);
        assertEquals(360, crop.bottom, 2);
        // The pause icon shows while the video plays.
        assertEquals(R.drawable.ic_pause_video, imageRes(activity));
    }

    @Test
    public void playButtonPausesAndPlays() throws Exception {
        VideoCropActivity activity = openPlaying();
        activity.findViewById(R.id.ivPlay).performClick();
        // One second of looper time lets the pause reach the player before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(player(activity).isPlaying());
        assertEquals(R.drawable.ic_play_video_white, imageRes(activity));
        activity.findViewById(R.id.ivPlay).performClick();
        assertTrue(idleUntil(() -> player(activity).isPlaying(), 50));
        assertEquals(R.drawable.ic_pause_video, imageRes(activity));
    }

    @Test
    public void movingThumbsUpdatesLabelsAndLeftThumbSeeks() throws Exception {
        VideoCropActivity activity = openPlaying();
        VideoSliceSeekBarH bar = activity.findViewById(R.id.tmbProgress);
        // Pausing first keeps playback from moving the position the checks read.
        activity.findViewById(R.id.ivPlay).performClick();
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
        // A quarter of the bar's width is a quarter of the 8000 ms video, so the left thumb lands
        // near 2000 ms.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, 10);
        long left = bar.getLeftProgress();
        assertEquals(2000, left, 200);
        assertEquals(time(left), ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(time(bar.getRightProgress()), ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        // Moving the left thumb seeks the player to the new start.
        assertEquals(left, player(activity).getPlayer().getCurrentPosition(), 50);

        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth(), 10);
        // Moving the right thumb to 90% of the width gives about 7200 ms.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.9f, 10);
        assertEquals(7200, bar.getRightProgress(), 300);
        assertEquals(time(bar.getRightProgress()), ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        // Moving the right thumb updates its label but does not seek: the player stays at the left
        // thumb's time.
        assertEquals(left, player(activity).getPlayer().getCurrentPosition(), 50);
    }

    @Test
    public void doneCropsTheTrimmedVideoToTheWindowAndEndsOk() throws Exception {
        VideoCropActivity activity = openPlaying();
        Rect crop = ((CropVideoView) activity.findViewById(R.id.cropVideoView)).getCropRect();
        VideoSliceSeekBarH bar = activity.findViewById(R.id.tmbProgress);
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, 10);
        // The trimmed length, about 8 − 2 = 6 s, which the exported file's duration must match
        // within 0.05 s.
        float seconds = (bar.getRightProgress() - bar.getLeftProgress()) / 1000f;
        // the export's progress is read against the duration that playing reports
        assertTrue(idleUntil(() -> (long) ReflectionHelpers.getField(activity, "totalDurationMs") > 0, 50));
        activity.findViewById(R.id.ivDone).performClick();
        // A one-slot array so the polling lambda can record the highest progress the dialog
        // showed.
        int[] shown = {0};
        assertTrue(idleUntil(() -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null) {
                shown[0] = Math.max(shown[0], ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
            }
            // The export is over once the activity is finishing and its progress dialog has been
            // dismissed.
            return activity.isFinishing() && dialog != null && !dialog.isShowing();
        }, 50));
        assertTrue(shown[0] > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Clearing the low bit rounds width and height down to even numbers, e.g. 271 would become
        // 270 while 270 by 360 stays as it is.
        assertEquals((crop.right & ~1) + "," + (crop.bottom & ~1), TestSupport.size(output));
        assertEquals(seconds, Float.parseFloat(TestSupport.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", output.getPath())), 0.05f);
    }

    @Test
    public void cancellingTheExportKillsFfmpegAndDeletesTheOutput() throws Exception {
        // a video long enough for the export to be still running when the dialog shows
        VideoCropActivity activity = openPlaying(TestSupport.video(1920, 1080, 30));
        activity.findViewById(R.id.ivDone).performClick();
        // Polling in 10 ms steps catches the dialog soon after it appears.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's negative button cancels the running export.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(idleUntil(activity::isFinishing, 50));
        // The partly written output has been deleted.
        assertFalse(output.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aspectLabelsSetTheCropRatioAndTheButtonHidesThem() throws Exception {
        VideoCropActivity activity = openPlaying();
        CropVideoView view = activity.findViewById(R.id.cropVideoView);
        // The portrait label sets a 9:16 window.
        activity.findViewById(R.id.tvAspectPortrait).performClick();
        Rect crop = view.getCropRect();
        assertEquals(9f / 16f, crop.right / (float) crop.bottom, 0.02f);
        activity.findViewById(R.id.tvAspectCustom).performClick();
        // The custom label turns off the fixed ratio, so the window can then take any shape.
        assertFalse(ReflectionHelpers.getField(view, "fixedAspectRatio"));
        // The labels' parent row is what the aspect ratio button hides and shows.
        View labels = (View) activity.findViewById(R.id.tvAspectCustom).getParent();
        activity.findViewById(R.id.ivAspectRatio).performClick();
        assertEquals(View.GONE, labels.getVisibility());
        activity.findViewById(R.id.ivAspectRatio).performClick();
        assertEquals(View.VISIBLE, labels.getVisibility());
    }

    @Test
    public void videoRepeatsSoPlayWorksAfterTheEnd() throws Exception {
        VideoCropActivity activity = openPlaying();
        // Seeking 100 ms before the end; the video must then be playing again near its start,
        // within 10 s, which shows it loops rather than stopping.
        player(activity).seekTo(7900);
        assertTrue(idleUntil(() -> player(activity).isPlaying() && player(activity).getPlayer().getCurrentPosition() < 2000, 50, 10_000));
        // After looping the player is still playing, so the button pauses it.
        activity.findViewById(R.id.ivPlay).performClick();
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void cancelButtonAndToolbarEndTheScreen() throws Exception {
        VideoCropActivity first = openPlaying();
        first.findViewById(R.id.cancel).performClick();
        assertTrue(first.isFinishing());
        VideoCropActivity second = openPlaying();
        second.findViewById(R.id.toolbar).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() throws Exception {
        VideoPlayer player = player(openPlaying());
        // Taking the activity through pause, stop and destroy leaves the player idle.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlayer().getPlaybackState());
    }

    @Test
    public void permissionResultReloadsOrCancels() throws Exception {
        VideoCropActivity activity = openPlaying();
        VideoPlayer before = player(activity);
        // A granted result for request 100 builds a new player and loads the video again.
        activity.onRequestPermissionsResult(100, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotSame(before, player(activity));
        // The new player has loaded once it reports a duration.
        assertTrue(idleUntil(() -> player(activity).getPlayer().getDuration() > 0, 50));
        assertFalse(activity.isFinishing());
        // A denied result ends the screen canceled.
        activity.onRequestPermissionsResult(100, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void parseProgressReadsTimeAgainstTheDuration() throws Exception {
        VideoCropActivity activity = openPlaying();
        // A time of 4.00 s against 8000 ms is 4000 / 8000 = 50%.
        String line = "frame=  100 fps=0.0 q=-1.0 size=N/A time=00:00:04.00 bitrate=N/A speed=8x";
        ReflectionHelpers.setField(activity, "totalDurationMs", 8000L);
        assertEquals(50, (int) ReflectionHelpers.callInstanceMethod(activity, "parseProgress",
                ReflectionHelpers.ClassParameter.from(String.class, line)));
        // A line with no time field gives 0.
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(activity, "parseProgress",
                ReflectionHelpers.ClassParameter.from(String.class, "Stream mapping:")));
        // With no known duration the progress is 0, whatever the line says.
        ReflectionHelpers.setField(activity, "totalDurationMs", 0L);
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(activity, "parseProgress",
                ReflectionHelpers.ClassParameter.from(String.class, line)));
    }

    @Test
    public void aspectRatioIsReducedByTheGreatestCommonDivisor() {
        // Each pair is divided by its greatest common divisor: 1920 and 1080 by 120, 720 and 720
        // by 720, while 3 and 4 are already reduced.
        assertEquals("16:9", CropUtils.getAspectRatio(1920, 1080));
        assertEquals("3:4", CropUtils.getAspectRatio(3, 4));
        assertEquals("1:1", CropUtils.getAspectRatio(720, 720));
    }

    @Test
    public void draggedCornerKeepsTheFixedRatioInsideTheVideo() throws Exception {
        VideoCropActivity activity = openPlaying();
        CropVideoView view = activity.findViewById(R.id.cropVideoView);
        // A 1:1 window, so its width and height must stay equal through the drag.
        view.setAspectRatio(1, 1);
        Rect before = view.getCropRect();
        assertEquals(before.right, before.bottom, 1);
        float scale = view.getWidth() / 640f; // the 640 px wide video fills the view's width
        float right = (before.left + before.right) * scale;
        // The video is centred vertically in the view, so the window's bottom sits below a band of
        // (view height − 360 × scale) / 2.
        float bottom = (view.getHeight() - 360 * scale) / 2 + before.bottom * scale;
        touch(view, MotionEvent.ACTION_DOWN, right, bottom);
        // The pointer moves 100 video pixels left and 20 up; the width follows the move, while the
        // height follows the width to keep the ratio.
        touch(view, MotionEvent.ACTION_MOVE, right - 100 * scale, bottom - 20 * scale);
        touch(view, MotionEvent.ACTION_UP, right - 100 * scale, bottom - 20 * scale);
        Rect after = view.getCropRect();
        // Dragging the bottom right corner leaves the top left corner where it was.
        assertEquals(before.left, after.left);
        assertEquals(before.top, after.top);
        assertEquals(before.right - 100, after.right, 2);
        assertEquals(after.right, after.bottom, 1);
        // moving the window past the video's edge stops it at the edge
        float inside = (view.getHeight() - 360 * scale) / 2 + 10;
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, inside + 50);
        // Dragging the window far to the left stops its left edge at 0 while its width stays the
        // same.
        touch(view, MotionEvent.ACTION_MOVE, -1000, inside + 50);
        Rect moved = view.getCropRect();
        assertEquals(0, moved.left);
        assertEquals(after.right, moved.right);
    }

    @Test
    public void trimThumbsKeepTheMinimumGap() throws Exception {
        VideoCropActivity activity = openPlaying();
        VideoSliceSeekBarH bar = activity.findViewById(R.id.tmbProgress);
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
        // Dragging the left thumb past the right one selects thumb 1 and stops it 5000 ms before
        // the right thumb.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), 10);
        assertEquals(1, bar.getSelectedThumb());
        assertEquals(bar.getRightProgress() - 5000, bar.getLeftProgress());
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth(), 10);
        // Dragging the right thumb to the bar's start selects thumb 2 and holds it 5000 ms after
        // the left thumb.
        touch(bar, MotionEvent.ACTION_MOVE, 0, 10);
        assertEquals(2, bar.getSelectedThumb());
        assertEquals(bar.getLeftProgress() + 5000, bar.getRightProgress());
    }
}
