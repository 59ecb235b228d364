/*
 * Tests the save path of IntroMakerEditActivity: the save button's own checks, the storage
 * permission through Dexter, the quality dialog with its premium badges and sign-up route, the
 * export with its progress dialog and cancel, and the result handed back. Most tests open the
 * editor from Templates, then open the quality dialog with saveDialog. They then pass a quality
 * card to export, which clicks it and polls until isExporting turns false while keeping the
 * highest progress shown. The premium flag lives in SessionManager's singleton, so it is switched
 * off after each test. The last two tests call exportTextVideo and buildImageAnimationCommand
 * directly to check the order of the pre-export checks and the ffmpeg command for each logo
 * animation.
 */
package com.ui.intromaker;

import static com.ui.intromaker.IntroMakerEditActivityTest.snackbar;
import static com.videomaker.postermaker.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.karumi.dexter.DexterActivity;
import com.ui.activity.BaseFragmentActivity;
import com.videomaker.postermaker.R;
import com.videomaker.postermaker.TestSupport;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ImageAnimationResult;
import unnamed.IntroMakerJson;
import unnamed.IntroTemplate;
import unnamed.SessionManager;

/** Saving the intro, the permission denied for good and the premium qualities, and the export's rules. */
@RunWith(RobolectricTestRunner.class)
public class SaveIntroTest {

    @After
    public void notPremium() {
        // SessionManager is reached through getInstance, so a premium flag set by one test would
        // otherwise carry into the next.
        SessionManager.getInstance().setPremium(false);
    }

    private static IntroMakerEditActivity open(boolean granted) throws Exception {
        // Only the denied-permission test opens without the grant.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Templates.open().get();
    }

    /** btnSaveIntro, then the save dialog that the granted permission opens. */
    private static Dialog saveDialog(IntroMakerEditActivity activity) {
        activity.saveButton.performClick();
        // The permission result arrives through posted work, so the looper is drained before the
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a quality and waits for the export to end; returns the highest progress the export dialog showed. */
    private static int export(IntroMakerEditActivity activity, Dialog saveDialog, int card) throws Exception {
        saveDialog.findViewById(card).performClick();
        // The flag is expected to be set as soon as the card is clicked.
        assertTrue(activity.isExporting);
        AlertDialog exporting = (AlertDialog) ShadowDialog.getLatestDialog();
        // This is a one-element array so the lambda can update it; each poll keeps the larger of
        // the stored value and the bar's current progress.
        int[] most = {0};
        assertTrue(idleUntil(() -> {
            most[0] = Math.max(most[0], ((ProgressBar) exporting.findViewById(R.id.progressBar)).getProgress());
            return !activity.isExporting;
        }, 50));
        // The progress dialog must be closed once the export ends.
        assertFalse(exporting.isShowing());
        return most[0];
    }

    @Test
    public void sdSaveExportsTheIntroAndHandsItBack() throws Exception {
        IntroMakerEditActivity activity = open(true);
        activity.imagePath = "";
        // An empty imagePath is expected to stop the save with a snackbar before any dialog opens.
        activity.saveButton.performClick();
        assertEquals("Please Select Image!!", snackbar(activity));
        activity.imagePath = activity.logoJson.getCompanyLogo();

        Dialog dialog = saveDialog(activity);
        // Opening the quality dialog pauses the preview.
        assertFalse(activity.playerView.getPlayer().getPlayWhenReady());
        // Both premium badges show for a user who is not premium.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgPro1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgPro2).getVisibility());
        dialog.findViewById(R.id.cardSDVideo).performClick();
        // The latest dialog at this point is the export's, and its ad container is expected to
        // hold no views.
        assertEquals(0, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.adView_F)).getChildCount());
        // Any progress above 0 shows the bar moved during the export.
        assertTrue(export(activity, dialog, R.id.cardSDVideo) > 0);

        // A finished SD export closes the editor and returns RESULT_OK with the template and the
        // output path, and SD comes out at 854x480.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getSerializableExtra("intro_template") instanceof IntroTemplate);
        File video = new File(shadow.getResultIntent().getStringExtra("vid_path"));
        assertEquals(activity.outputPath, video.getPath());
        assertEquals("854,480", TestSupport.size(video));
    }

    @Test
    public void cancelStopsTheExportAndClearsTheTextFile() throws Exception {
        IntroMakerEditActivity activity = open(true);
        Dialog dialog = saveDialog(activity);
        dialog.findViewById(R.id.cardNormalVideo).performClick();
        File textFiles = new File(Environment.getExternalStorageDirectory(), "TextFiles");
        // The normal-quality export is expected to have written exactly one file into TextFiles on
        // external storage before the cancel.
        assertEquals(1, textFiles.list().length);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(idleUntil(() -> !activity.isExporting, 50));
        // Cancelling is expected to delete that file, keep the editor open and restart the
        // preview.
        assertEquals(0, textFiles.list().length);
        assertFalse(activity.isFinishing());
        assertTrue(activity.playerView.getPlayer().getPlayWhenReady());
    }

    @Test
    public void premiumQualitiesSendOthersToSignUpAndExportForPremium() throws Exception {
        IntroMakerEditActivity activity = open(true);
        Dialog dialog = saveDialog(activity);
        // Without premium, Full HD and HD each start BaseFragmentActivity with
        // EXTRA_FRAGMENT_SIGNUP set to 4 and do not export.
        for (int card : new int[] {R.id.cardFullHDVideo, R.id.cardHDVideo}) {
            dialog.findViewById(card).performClick();
            Intent signUp = shadowOf(activity).getNextStartedActivity();
            assertEquals(BaseFragmentActivity.class.getName(), signUp.getComponent().getClassName());
            assertEquals(4, signUp.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
            assertFalse(activity.isExporting);
        }
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());

        // With premium on, the badge is hidden and Full HD exports at 1920x1080.
        SessionManager.getInstance().setPremium(true);
        dialog = saveDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.imgPro1).getVisibility());
        export(activity, dialog, R.id.cardFullHDVideo);
        // Resuming after the export is expected to keep exportCard hidden.
        activity.onResume();
        assertEquals(View.GONE, activity.exportCard.getVisibility());
        assertEquals("1920,1080", TestSupport.size(new File(activity.outputPath)));
    }

    @Test
    public void portraitNormalExportKeepsTheLogoShape() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 720x1280 video gets its own template sizes and is passed with a 9:16 ratio and
        // matching image ratio extras.
        File video = TestSupport.video(720, 1280, 6);
        IntroMakerJson portrait = Templates.template(video, "Zoom Out");
        portrait.setVideoWidth(720);
        portrait.setVideoHeight(1280);
        IntroMakerEditActivity activity = Robolectric.buildActivity(IntroMakerEditActivity.class, Templates.intent("Zoom Out")
                .putExtra("intro_maker_json", portrait).putExtra("vid_path", video.getPath()).putExtra("aspec_ratio", "9:16")
                .putExtra("image_ratio_width", 720f).putExtra("image_ratio_height", 1280f)).setup().get();
        export(activity, saveDialog(activity), R.id.cardNormalVideo);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Normal quality on this portrait video comes out at 360x640.
        assertEquals("360,640", TestSupport.size(new File(activity.outputPath)));
        // the 200x100 logo is zoomed into 300x150 on the portrait video
        assertEquals(150, (int) activity.logoJson.getImgHeight());
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToSettingsAndBack() throws Exception {
        IntroMakerEditActivity activity = open(false);
        activity.saveButton.performClick();
        // Dexter starts its own activity from the application, so the request is taken from the
        // application's started intents and run as a separate activity.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, given for the request code Dexter's activity
        // last asked with.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog denied = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The denied dialog's positive button is expected to open the app's details settings for a
        // result, with request code 111.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // The grant comes before the return from settings, so the activity's check on that result
        // finds the permission and opens the quality dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cardSDVideo));
    }

    @Test
    public void exportChecksRunInOrder() throws Exception {
        IntroMakerEditActivity activity = open(true);
        String logo = activity.imagePath;
        // Each setting here fails exactly one check: first the empty image, then the placeholder
        // preview text, then the times.
        activity.imagePath = "";
        activity.previewText.setText(R.string.preview_text);
        activity.imageInTime = -1;
        activity.textInTime = 3;
        activity.textOutTime = 3;
        activity.exportTextVideo(activity.videoPath, "/tmp/x.mp4", "", 640, 360);
        // This message has a space before !!, unlike the save button's.
        assertEquals("Please Select Image !!", snackbar(activity));
        activity.imagePath = logo;
        activity.exportTextVideo(activity.videoPath, "/tmp/x.mp4", "", 640, 360);
        assertEquals("Please Add Text !!", snackbar(activity));
        activity.previewText.setText("Hi");
        String[] toasts = {"StartTime OR EndTime Must be Positive !", "StartTime not same as EndTime !",
                "StartTime Must be Less then EndTime !", "EndTime Must be Less then Video Duration !"};
        // Fixing one field after each toast shows the checks run in this order: a negative time,
        // equal text times, an image that starts after it ends, then an end past the 6 s video.
        for (String toast : toasts) {
            activity.exportTextVideo(activity.videoPath, "/tmp/x.mp4", "", 640, 360);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isExporting);
            if (activity.imageInTime < 0) {
                activity.imageInTime = 4; // after the image's end: reported after the equal text times
                activity.imageOutTime = 2;
            } else if (activity.textInTime == activity.textOutTime) {
                // Text now runs from 3 to 5, so only the image's 4 to 2 is still wrong.
                activity.textOutTime = 5;
            } else {
                // An image out time of 7 passes the order check but not the 6 s video length.
                activity.imageInTime = 0;
                activity.imageOutTime = 7;
            }
        }
    }

    @Test
    public void logoCommandForEachShapeOfAnimation() throws Exception {
        IntroMakerEditActivity activity = open(true);
        activity.imageInAnim2Name = "Left To Right";
        // The sixth argument is the bitrate: it is empty here, and "2M" in the Blink case puts
        // -b:v 2M into the command.
        ImageAnimationResult slide = activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "", 854, 480);
        // The slide moves 50 pixels a second over the 2 s animation time and then rests at x 100,
        // the template's imgX.
        assertTrue(slide.getCommand().contains("scale=480:240,") && slide.getCommand().contains("overlay=x='if(lt(t,2),50*(t-0),100)'"));
        assertTrue(slide.getCommand().endsWith(" -s 854X480 -strict experimental -preset ultrafast -pix_fmt yuv420p out.mp4"));
        activity.imageInAnim2Name = "Blink";
        assertTrue(activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "2M", 854, 480).getCommand()
                .contains(":enable='if(gt(t,0),if(lt(t,2),lt(mod(t,0.5),0.25),0.5))' -r 25 -s 854X480 -strict experimental -b:v 2M "));
        activity.imageInAnim2Name = "Zoom In";
        ImageAnimationResult zoom = activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "", 854, 480);
        // Zoom In is expected to render through zoompan at 720x360, and the result reports that
        // width.
        assertTrue(zoom.getCommand().contains("min(pzoom+0.02,2),2))':d=1:fps=25:x=iw/2-(iw/zoom/2):y=ih/2-(ih/zoom/2):s=720x360,"));
        assertEquals(720, (int) zoom.getWidth());
        // Switching to a portrait video with a 125x250 logo gives Zoom Out a 300x600 frame at 24
        // fps and Top To Bottom a 240:480 scale.
        activity.videoWidth = 720;
        activity.videoHeight = 1280;
        activity.imageWidth = 125;
        activity.imageHeight = 250;
        activity.imageInAnim2Name = "Zoom Out";
        assertTrue(activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "", 360, 640).getCommand().contains(":fps=24:s=300x600,"));
        activity.imageInAnim2Name = "Top To Bottom";
        assertTrue(activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "", 360, 640).getCommand().contains("scale=240:480,"));
        activity.imageInAnim2Name = "Spin";
        ImageAnimationResult unknown = activity.buildImageAnimationCommand(0, 5, "", "in.mp4", "out.mp4", "", 854, 480);
        // A name the builder does not know gives an empty command and width 0.
        assertEquals("", unknown.getCommand());
        assertEquals(0, (int) unknown.getWidth());
    }
}
