/*
 * Covers how IntroMakerEditActivity gets its logo: the picker request and its result, the copied
 * or scaled file in the working directory, and the centring of the overlay. It also covers a
 * cancelled pick, the messages for rejected picks, and the remove and replace options on the
 * current logo. Each test starts from the Templates editor with storage read permission granted in
 * @Before. Picks arrive either as a result Intent through answerPick or as a list handed straight
 * to imagePickerCallback. The scaled file is not in place when the result returns, so scaledTo is
 * polled through idleUntil.
 */
package com.ui.intromaker;

import static com.ui.intromaker.IntroMakerEditActivityTest.snackbar;
import static com.videomaker.postermaker.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.videomaker.postermaker.R;
import com.videomaker.postermaker.TestSupport;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ns0;

/** Picking a logo and the logo's options, and the checks on a picked image. */
@RunWith(RobolectricTestRunner.class)
public class LogoPickTest {
    /**
     * A fresh editor is opened for each test by open().
     */
    private IntroMakerEditActivity activity;

    @Before
    public void open() throws Exception {
        // The permission is granted before the activity is built, so tapping the add layout
        // reaches the picker without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Templates.open().get();
    }

    /** The image picker's request, answered by the host with the image's Uri. */
    private void answerPick(Uri image) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3111, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    private boolean scaledTo(String size) {
        try {
            // The starting logo's image_200x100.png path is rejected, so a pass means imagePath
            // points at a new file that exists, the spinner is hidden and the size matches; any
            // exception while reading counts as not yet.
            return !activity.imagePath.endsWith("image_200x100.png") && new File(activity.imagePath).exists()
                    && activity.imageProgress.getVisibility() == View.GONE && TestSupport.size(new File(activity.imagePath)).equals(size);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void pickedLargeImageIsCopiedScaledAndRecentred() throws Exception {
        activity.addImageLayout.performClick();
        answerPick(Uri.fromFile(TestSupport.image(1000, 500, "png")));
        // A 1000x500 image keeps its 2:1 shape at 250x125.
        assertTrue(idleUntil(() -> scaledTo("250,125"), 50));
        assertTrue(activity.imagePath.startsWith(activity.workingDir + "/"));
        assertEquals(View.VISIBLE, activity.addImageView.getVisibility());
        assertEquals(250, activity.imageWidth, 0);
        assertEquals(125, activity.imageHeight, 0);
        // overlay 480x240 on the 1280x720 video centred on the logo's centre x 300: 300 - 240 = 60
        assertEquals(60, activity.imageX);
        // Y stays at the template's imgY of 50.
        assertEquals(50, activity.imageY);
    }

    @Test
    public void pickedSmallImageIsUsedAsItIs() throws Exception {
        activity.addImageLayout.performClick();
        // This is a content Uri backed by a registered stream, so the image must be read through
        // the content resolver; the copy is expected to take the Uri's last path segment as its
        // name.
        Uri content = Uri.parse("content://media/external/images/media/image_200x100.jpg");
        shadowOf(activity.getContentResolver()).registerInputStream(content,
                new FileInputStream(TestSupport.image(200, 100, "jpg")));
        answerPick(content);
        assertTrue(idleUntil(() -> activity.imagePath.equals(activity.workingDir + "/image_200x100.jpg"), 20));
        // A 200x100 image keeps its size.
        assertEquals("200,100", TestSupport.size(new File(activity.imagePath)));
    }

    @Test
    public void cancelledPickHidesTheSpinner() throws Exception {
        activity.addImageLayout.performClick();
        assertEquals(View.VISIBLE, activity.imageProgress.getVisibility());
        // A cancel carries no data, yet the spinner shown on the click must still be hidden.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.imageProgress.getVisibility());
    }

    /**
     * Builds a one-element list of a single ns0 with the file's path in c, its name in k, the
     * given size in e, and 640 and 480 in r and s.
     */
    private static List<ns0> picked(File file, long size) {
        ns0 image = new ns0();
        image.c = file.getPath();
        image.k = file.getName();
        image.e = size;
        image.r = 640;
        image.s = 480;
        List<ns0> list = new ArrayList<>();
        list.add(image);
        return list;
    }

    @Test
    public void pickResultChecksAnswerWithTheirMessages() throws Exception {
        String logo = activity.imagePath;
        File gif = TestSupport.image(640, 480, "gif");
        // These three calls expect, in turn, a message for a GIF, one for a PNG given a size of
        // 2097153 bytes, and one for an empty list, with imagePath unchanged after all three.
        activity.imagePickerCallback.w(picked(gif, gif.length()));
        assertEquals("Please select valid file.", snackbar(activity));
        File png = TestSupport.image(640, 480, "png");
        activity.imagePickerCallback.w(picked(png, 2097153L));
        assertEquals(activity.getString(R.string.intro_maker_err_img_too_large), snackbar(activity));
        activity.imagePickerCallback.w(new ArrayList<>());
        assertEquals("No image pic !!", snackbar(activity));
        assertEquals(logo, activity.imagePath);
    }

    @Test
    public void rescaleKeepsTheImageRatioForEachShape() throws Exception {
        // Each row holds source width, source height, then the expected width and height: a 1:2
        // portrait becomes 125x250 and a square becomes 250x250.
        int[][] shapes = {{500, 1000, 125, 250}, {600, 600, 250, 250}};
        for (int[] shape : shapes) {
            File image = TestSupport.image(shape[0], shape[1], "png");
            List<ns0> list = picked(image, image.length());
            list.get(0).r = shape[0];
            list.get(0).s = shape[1];
            // a file name with a space, as a phone's pictures often have
            list.get(0).k = "my logo " + image.getName();
            // The sizes are set by the time the call returns, while the scaled file appears later
            // and is polled for.
            activity.imagePickerCallback.w(list);
            assertEquals(shape[2], activity.imageWidth, 0);
            assertEquals(shape[3], activity.imageHeight, 0);
            assertTrue(idleUntil(() -> scaledTo(shape[2] + "," + shape[3]), 50));
            assertFalse(activity.isFfmpegRunning);
        }
    }

    @Test
    public void logoOptionsRemoveOrReplaceTheImage() throws Exception {
        // Replace (item 1) runs first and leaves its picker request queued, then Remove (item 0)
        // runs, so the final state checked is the removed one.
        for (int option : new int[] {1, 0}) {
            activity.addImageView.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            assertEquals("Remove Image", list.getAdapter().getItem(0));
            assertEquals("Replace Image", list.getAdapter().getItem(1));
            list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        }
        assertEquals(3111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("", activity.imagePath);
        assertEquals(View.GONE, activity.addImageView.getVisibility());
        assertEquals(View.VISIBLE, activity.addImageLayout.getVisibility());
    }
}
