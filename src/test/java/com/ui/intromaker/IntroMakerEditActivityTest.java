/*
 * Drives IntroMakerEditActivity under Robolectric with templates from Templates. It checks what
 * the screen and the shared ExoPlayer show after setup, then exercises play and pause, text input,
 * the back arrow's confirm dialog and repeated player errors. The player is fetched through
 * VideoPlayerManager's singleton, so each check sees the same instance the PlayerView is expected
 * to hold. The snackbar helper is shared with LogoPickTest and SaveIntroTest, and it idles the
 * main looper before and after reading. The last test calls the static progress and size helpers
 * on an activity that was built but never set up.
 */
package com.ui.intromaker;

import static com.videomaker.postermaker.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.videomaker.postermaker.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import unnamed.VideoPlayerManager;

/** Opening a template, its preview, typed text, leaving and player errors, and the export's size and progress rules. */
@RunWith(RobolectricTestRunner.class)
public class IntroMakerEditActivityTest {

    static SimpleExoPlayer player() {
        return VideoPlayerManager.getInstance().getPlayer();
    }

    /**
     * Gives the resource id that the view's current drawable was created from, as Robolectric's
     * drawable shadow records it, so play and pause icons can be compared by id.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The Snackbar on screen; it is then let go, since the next one would otherwise wait in the
     * SnackbarManager's queue, which holds it only weakly and loses it to a garbage collection.
     */
    static String snackbar(IntroMakerEditActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // This is null when no Snackbar text view is in the activity's hierarchy after the first
        // second.
        String shown = text == null ? null : text.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shown;
    }

    @Test
    public void opensTemplateWithRatioStickerLogoAndPlayingVideo() throws Exception {
        IntroMakerEditActivity activity = Robolectric.buildActivity(IntroMakerEditActivity.class,
                Templates.intent("Left To Right").putExtra("aspec_ratio", "4:3")).setup().get();
        View card = activity.findViewById(R.id.mycardView);
        // The 4:3 comes from the aspec_ratio extra, with 0.02 of slack for whole-pixel sizes.
        assertEquals(4f / 3f, card.getWidth() / (float) card.getHeight(), 0.02f);
        assertEquals("Company Name", activity.addTextTag.getText().toString());
        assertEquals("Hello Intro", activity.previewText.getText().toString());
        assertEquals(View.VISIBLE, activity.addImageView.getVisibility());
        assertEquals(View.GONE, activity.addImageLayout.getVisibility());
        assertSame(player(), activity.playerView.getPlayer());
        // Readiness only changes as the looper runs, so it is polled up to idleUntil's limit of 50
        // instead of asserted at once.
        assertTrue(idleUntil(() -> player().getPlaybackState() == Player.STATE_READY, 50));
        // The template's video is 6 s long, so about 6000 ms with 100 ms of slack.
        assertEquals(6000, player().getDuration(), 100);
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void playPauseTogglesThePreviewAndResumeRestartsIt() throws Exception {
        ActivityController<IntroMakerEditActivity> controller = Templates.open();
        IntroMakerEditActivity activity = controller.get();
        assertTrue(idleUntil(() -> player().isPlaying(), 50));
        activity.playPauseButton.performClick();
        assertFalse(player().getPlayWhenReady());
        assertEquals(R.drawable.exo_controls_play, icon(activity.playPauseButton));
        activity.playPauseButton.performClick();
        assertTrue(player().getPlayWhenReady());
        assertEquals(R.drawable.exo_controls_pause, icon(activity.playPauseButton));

        // Pausing the activity is expected to stop playback, and resuming it to restart playback
        // with the pause icon back.
        controller.pause();
        assertFalse(player().getPlayWhenReady());
        controller.resume();
        assertTrue(player().getPlayWhenReady());
        assertEquals(R.drawable.exo_controls_pause, icon(activity.playPauseButton));
        assertTrue(idleUntil(() -> player().isPlaying(), 50));
    }

    @Test
    public void typedTextShowsInPreviewAndClearingRestoresPlaceholder() throws Exception {
        IntroMakerEditActivity activity = Templates.open().get();
        activity.textInput.setText("Grand Opening");
        assertEquals("Grand Opening", activity.previewText.getText().toString());
        // An empty input is expected to put the preview_text string back rather than leave the
        // preview blank.
        activity.textInput.setText("");
        assertEquals(activity.getString(R.string.preview_text), activity.previewText.getText().toString());
    }

    @Test
    public void backArrowAsksBeforeLeaving() throws Exception {
        IntroMakerEditActivity activity = Templates.open().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // NEGATIVE goes first so the activity is still open when the arrow is pressed a second
        // time; POSITIVE first would leave the second round on a finishing activity.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // The arrow is found by type among the toolbar's children, not by id.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(answer).performClick();
            // Dismissal and finish run through posted messages, so the looper is drained before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void playerErrorsAreRetriedThenReportedOnce() throws Exception {
        IntroMakerEditActivity activity = Robolectric.buildActivity(IntroMakerEditActivity.class,
                Templates.intent("Left To Right").putExtra("vid_path", "/no/such/video.mp4")).setup().get();
        // Each error replays the missing video, so the count can reach 11; the next error is reported once
        // and, with no replay after it, no other error follows.
        assertTrue(idleUntil(() -> !ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty(), 200));
        assertEquals("We encountered a problem while processing the video. Please try again.", snackbar(activity));
        // The condition never holds, so this only idles for the full span and gives any further
        // error time to be logged.
        idleUntil(() -> false, 200, 1000);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").size());
        // The error counter is expected to be back at 0 after the single report.
        assertEquals(0, activity.playerErrorCount);
    }

    @Test
    public void progressAndExportSizeRules() {
        IntroMakerEditActivity activity = Robolectric.buildActivity(IntroMakerEditActivity.class).get();
        // This is an ffmpeg status line whose time of 3.00 s against a duration of 6000 ms is 50
        // percent.
        String line = "frame=  50 fps=0.0 q=-1.0 size=N/A time=00:00:03.00 bitrate=N/A speed=6x";
        activity.videoDuration = 6000;
        assertEquals(50, IntroMakerEditActivity.parseFfmpegProgress(activity, line));
        // A line with no time field gives 0.
        assertEquals(0, IntroMakerEditActivity.parseFfmpegProgress(activity, "Press [q] to stop"));
        activity.videoDuration = 0;
        // A zero duration also gives 0 for the same line.
        assertEquals(0, IntroMakerEditActivity.parseFfmpegProgress(activity, line));

        activity.videoWidth = 1280;
        activity.videoHeight = 720;
        // For a landscape 1280x720 video the portrait helper returns its input, while the aspect
        // helper gives 1920 × 720 / 1280 = 1080.
        assertEquals(1920, IntroMakerEditActivity.scaleToEvenForPortrait(activity, 1920));
        assertEquals(1080, IntroMakerEditActivity.scaleToEvenForAspect(activity, 1920));
        assertEquals(480, IntroMakerEditActivity.scaleToEvenForAspect(activity, 854)); // 480.375 rounds down
        activity.videoWidth = 720;
        activity.videoHeight = 1280;
        // On a portrait 720x1280 video the portrait helper scales as well: 1920 × 720 / 1280 =
        // 1080.
        assertEquals(1080, IntroMakerEditActivity.scaleToEvenForPortrait(activity, 1920));
        assertEquals(362, IntroMakerEditActivity.scaleToEvenForPortrait(activity, 643)); // 361.6 -> 361 -> even 362
        assertEquals(362, IntroMakerEditActivity.scaleToEvenForAspect(activity, 643));
        activity.videoHeight = 720; // square: unchanged, odd or not
        assertEquals(721, IntroMakerEditActivity.scaleToEvenForAspect(activity, 721));
    }
}
