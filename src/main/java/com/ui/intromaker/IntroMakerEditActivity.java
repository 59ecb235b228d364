/*
 * Lets the user put a logo and one line of styled text over a template video, previews the result,
 * and renders the final video with FFmpeg. A template video from the launching intent plays in a
 * preview. The work is shared through public fields that the click handlers, the text-style
 * listener callbacks, the image picker callback and the two command builders all read and write.
 * Picking an image runs requestPermissionAndSave(0), then the picker callback, then an optional
 * FFmpeg downscale and a new overlay size. Saving runs requestPermissionAndSave(1), which opens a
 * dialog of four quality cards that all share one output path. exportTextVideo joins a drawtext
 * filter to the logo overlay command from buildImageAnimationCommand and starts it with the export
 * callbacks.
 */
package com.ui.intromaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.BaseFragmentActivity;
import com.videomaker.postermaker.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.AdManager;
import unnamed.AddTextFragment;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.CloseSaveDialogListener;
import unnamed.ColorPickerDialog;
import unnamed.ColorState;
import unnamed.ExitEditingListener;
import unnamed.ExportCompleteCallback;
import unnamed.ExportLogCallback;
import unnamed.ExportPathUtils;
import unnamed.FileUtils;
import unnamed.FontUtils;
import unnamed.FullHdSaveClickListener;
import unnamed.HdSaveClickListener;
import unnamed.ImageAnimationResult;
import unnamed.ImageAnimator;
import unnamed.ImageOptionListener;
import unnamed.IntroMakerJson;
import unnamed.IntroTemplate;
import unnamed.LogoJson;
import unnamed.MessageDialog;
import unnamed.NormalSaveClickListener;
import unnamed.OpenSettingsListener;
import unnamed.OptionsDialog;
import unnamed.SdSaveClickListener;
import unnamed.SessionManager;
import unnamed.StorageHelper;
import unnamed.TextAnimationResult;
import unnamed.TextAnimator;
import unnamed.TextEditListener;
import unnamed.TextJson;
import unnamed.VideoJson;
import unnamed.VideoPlayerManager;
import unnamed.cw;
import unnamed.dw;
import unnamed.es0;
import unnamed.is0;
import unnamed.ms0;
import unnamed.ns0;
import unnamed.yv;
import unnamed.zv;

/**
 * Implements View.OnClickListener for the five views registered in onCreate, and TextEditListener
 * because AddTextFragment is given this activity as its listener. It implements PlayerListener
 * because the shared player is prepared with this activity and calls onPlayerError and
 * onPlaybackStateChanged here.
 */
public class IntroMakerEditActivity extends AppCompatActivity implements
        View.OnClickListener,
        TextEditListener,
        VideoPlayerManager.PlayerListener {
    /**
     * Logo width in pixels. It is first loaded from the saved logo JSON, then replaced by the
     * picked image's width, and replaced again by the downscaled width when either side of the
     * pick is over 250. Its ratio with imageHeight sets the overlay's aspect in the size formulas.
     */
    public float imageWidth;
    public ProgressBar exportProgressBar;
    /**
     * Template video height, read in onCreate from the intro data rather than from videoJson.
     * Comparing it with videoWidth picks the square, landscape or portrait branch of each
     * overlay-size formula and of the two even-rounding helpers.
     */
    public float videoHeight;
    public TextView exportProgressText;
    public float videoWidth;
    public CardView exportCard;
    /**
     * Ratio sides come from the intent and default to 720 high and 1280 wide. onCreate compares
     * them only to choose ratioType and scaleMode.
     */
    public float ratioHeight;
    public float ratioWidth;
    public IntroMakerJson introData;
    public TextAnimator textAnimator;
    public VideoJson videoJson;
    public ImageAnimator imageAnimator;
    public LogoJson logoJson;
    public String videoUrl;
    /**
     * Logo top-left position in video pixels, used as it is in the overlay filter. After a new
     * pick, the picker callback recalculates imageX so that the resized logo keeps its saved
     * centre. imageY is copied unchanged.
     */
    public int imageX;
    public int imageY;
    public int textY;
    public int textX;
    public int textWidth;
    public PlayerView playerView;
    /**
     * Logo and text display windows in whole seconds. exportTextVideo requires each in time to be
     * non-negative and below its out time, and each out time to be no later than the video length
     * in whole seconds.
     */
    public int imageInTime;
    public ProgressBar loadingProgress;
    public int imageOutTime;
    public ProgressBar imageProgress;
    public int textInTime;
    public ConstraintLayout constraintLayout;
    public int textOutTime;
    public CardView cardView;
    /**
     * Logo animation settings from the logo JSON. imageInAnim1Time and imageOutAnim1Time are the
     * fade-in and fade-out lengths. imageInAnim2Name chooses the movement case in
     * buildImageAnimationCommand, and imageInAnim2Time is how long that movement lasts in seconds.
     */
    public String imageInAnim1Name;
    public LinearLayout addImageLayout;
    public String imageOutAnim1Name;
    public String imageInAnim2Name;
    public ImageView addImageView;
    public int imageInAnim1Time;
    public ImageView editTextButton;
    public int imageInAnim2Time;
    public TextView saveButton;
    public int imageOutAnim1Time;
    public TextView addTextTag;
    /**
     * Text animation settings. Only the exact name "Fad In" in textInAnim1Name turns on the alpha
     * fade, and textInAnim2Name chooses the drawtext movement in exportTextVideo.
     */
    public String textInAnim1Name;
    public TextView previewText;
    public String textInAnim2Name;
    public EditText textInput;
    public String textOutAnim1Name;
    public FrameLayout textFragmentLayout;
    public int textInAnim1Time;
    public ImageView playPauseButton;
    public int textInAnim2Time;
    public int textOutAnim1Time;
    /**
     * The picker is created again for each pick in requestPermissionAndSave(0), and in
     * onActivityResult when it is null. Both creation sites assign imagePickerCallback to its o
     * field, so results always reach w().
     */
    public es0 imagePicker;
    public StorageHelper storageHelper;
    public float imageHeight;
    /**
     * Assigned by showExportDialog and closed through dismissDialog when an export command fails
     * with an unhandled return code.
     */
    public AlertDialog exportDialog;
    /**
     * 1 after onClick has added AddTextFragment, -1 otherwise. onClick uses it to choose between
     * adding a new fragment and updating the open one. onFragmentClosed and onBackPressed set it
     * back to -1.
     */
    public int fragmentState = -1;
    /**
     * Preview shadow colour and offsets. setShadowLayer replaces all its values at once, so every
     * shadow callback passes all three again from these fields.
     */
    public int shadowColor = Color.BLUE;
    public float shadowDx = 0.0f;
    public float shadowDy = 0.0f;
    /**
     * Set in onCreate to an image_logo folder under the storage root. Each new pick deletes and
     * recreates it before copying, so it holds only the latest pick and its scaled copy.
     */
    public String workingDir = "";
    /**
     * Path of the logo file used by the export. An empty value means no logo, which both the save
     * button and exportTextVideo reject. A downscale that starts successfully replaces it with the
     * scaled copy's path.
     */
    public String imagePath = "";
    public String aspectRatio = "16:9";
    /**
     * Text entries from the intro data. onCreate copies each entry into the single-text fields
     * below, so when there are several entries the last one wins.
     */
    public ArrayList<TextJson> textList = new ArrayList<>();
    /**
     * The single text entry that is edited and exported. Style callbacks write into it, onClick
     * passes it to AddTextFragment under text_sticker, and exportTextVideo refills it and saves it
     * as the only item of the exported text list.
     */
    public TextJson textSticker = new TextJson();
    public Typeface typeface = null;
    /**
     * Colours are kept as #RRGGBB strings ready for drawtext. An empty textBkgColor or
     * textShadowColor makes exportTextVideo leave out the box or shadow options.
     */
    public String textColor = "";
    public String userText = "";
    public String textBkgColor = "";
    public String textShadowColor = "";
    public int textShadowX = 0;
    public int textShadowY = 0;
    public int textLineSpacing = 0;
    public float textSize = 0f;
    public String fontFile = "";
    /**
     * 1 places the text at textX. Any other value, including this default of 2, centres it inside
     * textWidth starting from textX.
     */
    public int textAlignment = 2;
    public String videoPath = "";
    /**
     * Set in onCreate from the ratio sides: 2 when wider than tall, 1 when taller than wide, 0
     * when square.
     */
    public int ratioType = 0;
    /**
     * 0 means an image pick and 1 means the save dialog. It is stored so that onActivityResult can
     * repeat the same request when request code 111 comes back.
     */
    public int pendingSaveMode = 0;
    /**
     * Template length in milliseconds, as the code treats it: it is divided by 1000 for the
     * seconds check in exportTextVideo and for the progress percentage.
     */
    public long videoDuration = 0;
    /**
     * Latest progress percentage. The statistics callback only ever raises it, and a return code
     * of 0 or 255 sets it back to 0.
     */
    public int exportProgress = 0;
    public long exportStartTime = 0;
    public long exportEndTime = 0;
    /**
     * Set when an export command starts. While it is set, onResume does not prepare the player
     * again.
     */
    public boolean isExporting = false;
    /**
     * Lets onResume skip its player reload the first time it runs, because onCreate has already
     * prepared and started playback.
     */
    public boolean isFirstResume = true;
    public int scaleMode = AppConstants.defaultScaleMode;
    /**
     * Read from the re_edit_id extra, -1 when the extra is absent.
     */
    public int reEditId = -1;
    public String outputPath = "";
    /**
     * Counts playback retries in onPlayerError. It is set back to 0 only after a report has been
     * sent.
     */
    public int playerErrorCount = 0;
    /**
     * Receives the picked images. w() checks the first pick, copies it into workingDir, shows it,
     * downscales it through FFmpeg when it is large, and restarts the preview. It then recomputes
     * the overlay size the export will use so that the logo's saved centre can be kept.
     */
    public is0 imagePickerCallback = new is0() {
        @Override
        public void a(String s) {
        }

        @Override
        public void w(List<ns0> pickedImages) {
            try {
                // An empty list only hides the spinner and shows a message; no field changes.
                if (pickedImages.size() == 0) {
                    Snackbar.make(addImageLayout, "No image pic !!", Snackbar.LENGTH_LONG).show();
                    IntroMakerEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageProgress.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                final ns0 firstImage = pickedImages.get(0);
                IntroMakerEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This null check covers the first element of the list, which can itself
                        // be null even when the list is not.
                        if (firstImage == null) {
                            imageProgress.setVisibility(View.GONE);
                            Snackbar.make(addImageLayout, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // A pick is refused when c is null or empty, or when s or r is not
                        // positive. s and r become imageHeight and imageWidth, which later serve
                        // as divisors in the ratio formulas.
                        if (firstImage.c == null || firstImage.c.isEmpty() || !(firstImage.s > 0 && firstImage.r > 0)) {
                            imageProgress.setVisibility(View.GONE);
                            Snackbar.make(addImageLayout, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                            return;
                        }

                        // Only the JPEG, PNG and JPG extensions are accepted, and case is ignored.
                        // Any other extension hides the spinner and stops.
                        String extension = FileUtils.getExtension(firstImage.c);
                        boolean isValid = extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("PNG") || extension.equalsIgnoreCase("JPG");
                        if (!isValid) {
                            imageProgress.setVisibility(View.GONE);
                            Snackbar.make(addImageLayout, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // A pick whose e is above 2097152 gets the too-large message,
                        // FileUtils.clearTempFiles(null) is called, and the pick is dropped.
                        if (firstImage.e > 2097152L) {
                            imageProgress.setVisibility(View.GONE);
                            Snackbar.make(saveButton, getString(R.string.intro_maker_err_img_too_large), Snackbar.LENGTH_LONG).show();
                            FileUtils.clearTempFiles(null);
                            return;
                        }
                        if (pickedImages == null || pickedImages.size() <= 0 || storageHelper == null) {
                            Snackbar.make(addImageLayout, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // s is stored as the height and r as the width. The folder is then emptied
                        // and recreated so that each pick starts from a clean workingDir before
                        // the copy.
                        imageHeight = firstImage.s;
                        imageWidth = firstImage.r;
                        storageHelper.deleteFolder(workingDir);
                        storageHelper.createFolder(workingDir);
                        ms0 chosenFile = pickedImages.get(0);
                        storageHelper.copyFile(chosenFile.c, workingDir + "/" + chosenFile.k);
                        File file = new File(workingDir + "/" + chosenFile.k);
                        // The image is shown, and imagePath set, only when the copied file exists.
                        // Otherwise the callback stops before any resizing or repositioning.
                        if (file.exists()) {
                            imagePath = file.getAbsolutePath();
                            showImage(file.getAbsolutePath());
                        } else {
                            Snackbar.make(addImageLayout, "File Not Found !!", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // needRescale is set when either side is over 250. mImageRatio records
                        // square as 0, wider as 1 and taller as 2 for the scale filter below.
                        int needRescale = 0;
                        int mImageRatio;
                        if (IntroMakerEditActivity.this.imageWidth > 250 || IntroMakerEditActivity.this.imageHeight > 250) {
                            needRescale = 1;
                        }
                        if (IntroMakerEditActivity.this.imageWidth == IntroMakerEditActivity.this.imageHeight) {
                            mImageRatio = 0;
                        } else if (IntroMakerEditActivity.this.imageHeight > IntroMakerEditActivity.this.imageWidth) {
                            mImageRatio = 2;
                        } else {
                            mImageRatio = 1;
                        }
                        // Images larger than 250px are scaled down to at most 250px on each side
                        if (needRescale != 0) {
                            // The scaled copy gets a millisecond prefix, so its name differs from
                            // the copied original in the same folder. Example: an image 1000 wide
                            // and 500 high is case 1, and 500/1000*250 = 125 gives
                            // scale='250:125', leaving the fields at 250 by 125. A 300 by 300
                            // image becomes 250 by 250.
                            String outFilePath = IntroMakerEditActivity.this.workingDir + "/" + System.currentTimeMillis() + "_" + chosenFile.k;
                            String scale;
                            switch (mImageRatio) {
                                case 1:
                                    int tempHeight = (int) (IntroMakerEditActivity.this.imageHeight / IntroMakerEditActivity.this.imageWidth * 250);
                                    IntroMakerEditActivity.this.imageHeight = tempHeight;
                                    IntroMakerEditActivity.this.imageWidth = 250;
                                    scale = "scale='250:" + tempHeight + "'";
                                    break;
                                case 2:
                                    int tempWidth = (int) (IntroMakerEditActivity.this.imageWidth / IntroMakerEditActivity.this.imageHeight * 250);
                                    IntroMakerEditActivity.this.imageWidth = tempWidth;
                                    IntroMakerEditActivity.this.imageHeight = 250;
                                    scale = "scale='" + tempWidth + ":250'";
                                    break;
                                default:
                                    IntroMakerEditActivity.this.imageHeight = 250;
                                    IntroMakerEditActivity.this.imageWidth = 250;
                                    scale = "scale='250:250'";
                                    break;
                            }
                            // Each path is one argument, so a file name with spaces is kept whole.
                            String[] ffmpegCommand = {"-y", "-i", IntroMakerEditActivity.this.imagePath, "-vf", scale, outFilePath};
                            // The path switches to the scaled file when runFfmpegCommand returns
                            // true. See that method for when its flag is true.
                            if (IntroMakerEditActivity.this.runFfmpegCommand(ffmpegCommand)) {
                                imagePath = outFilePath;
                            }
                        }
                        playPreview();
                        // These factors match the ones in buildImageAnimationCommand: 2.5 for Zoom
                        // Out, 3 for Zoom In and 2 for the other named cases. That way the size
                        // computed here is the one the export will produce.
                        double runtimeFactor = 2;
                        switch (imageInAnim2Name) {
                            case "Zoom Out":
                                runtimeFactor = 2.5;
                                break;
                            case "Zoom In":
                                runtimeFactor = 3;
                                break;
                        }
                        // The overlay side is one sixth of the video's shorter side times the
                        // factor, and the other side follows the image's ratio. Example: a 1280 by
                        // 720 video, factor 2 and a 250 by 125 image give a height of 720/6*2 =
                        // 240 and a width of 250/125*240 = 480.
                        int overlayAnimW;
                        int overlayAnimH;
                        if (videoWidth == videoHeight) {
                            overlayAnimH = (int) ((videoWidth / 6.0F) * runtimeFactor);
                            overlayAnimW = overlayAnimH;
                        } else if (videoWidth > videoHeight) {
                            overlayAnimH = (int) ((videoHeight / 6.0F) * runtimeFactor);
                            overlayAnimW = (int) (imageWidth / imageHeight * overlayAnimH);
                        } else if (videoWidth < videoHeight) {
                            overlayAnimW = (int) ((videoWidth / 6.0F) * runtimeFactor);
                            overlayAnimH = (int) (imageHeight / imageWidth * overlayAnimW);
                        } else {
                            overlayAnimH = (int) ((videoWidth / 6.0F) * runtimeFactor);
                            overlayAnimW = overlayAnimH;
                        }
                        // Shift the logo so that its centre stays where it was after resizing
                        if (logoJson != null) {
                            // The saved centre is compared with the centre the new width would
                            // have if placed at the saved x.
                            float overlayW = overlayAnimW;
                            float overlayH = overlayAnimH;
                            int imgCenterX = logoJson.getImgCenterX();
                            int x = logoJson.getImgX();
                            float imgX = x;
                            // Each branch works out to x = imgX + (centerX - animCenterX).
                            // Example: a saved centre of 300, imgX 200 and a new width of 160 give
                            // animCenterX 280, so x becomes 220 and the new centre is 220 + 80 =
                            // 300. When the two centres already match, x stays at imgX.
                            float animCenterX = overlayW / 2.0F + imgX;
                            float centerX = imgCenterX;
                            if (overlayW > overlayH) {
                                if (centerX < animCenterX) {
                                    x = (int) (imgX - (animCenterX - centerX));
                                } else if (centerX > animCenterX) {
                                    x = (int) (centerX - animCenterX + imgX);
                                }
                            } else if (overlayW < overlayH) {
                                if (centerX > animCenterX) {
                                    x = (int) (centerX - animCenterX + imgX);
                                } else if (centerX < animCenterX) {
                                    x = (int) (imgX - (animCenterX - centerX));
                                }
                            } else if (overlayW == overlayH) {
                                if (centerX < animCenterX) {
                                    x = (int) (imgX - (animCenterX - centerX));
                                } else if (centerX > animCenterX) {
                                    x = (int) (centerX - animCenterX + imgX);
                                }
                            }
                            // Only the horizontal position is moved; the vertical position is
                            // taken back from the logo JSON as saved.
                            imageX = x;
                            imageY = logoJson.getImgY();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set true when a command is handed over and again on each statistics update. It is set false
     * after return code 0 or when handing over throws. runFfmpegCommand returns it.
     */
    public boolean isFfmpegRunning = false;

    // Parses the "time=" value of an FFmpeg log line into a percentage of the video duration
    public static int parseFfmpegProgress(IntroMakerEditActivity activity, String input) {

        // The look-behind matches the run of digits, colons and dots that follows the first
        // "time=". A horizon of 0 searches the whole string. Example: time=00:00:05.50 with a
        // videoDuration of 11000 gives 5.5 seconds out of 11, so the result is 50.
        Pattern r = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner s = new Scanner(input);
        try {
            String result = s.findWithinHorizon(r, 0);

            if (result != null) {
                // The method returns 0 when no time= is found or when videoDuration is 0. A value
                // without three colon-separated parts, or with a part that cannot be parsed,
                // throws inside the try, which also leads to 0.
                String[] tokens = result.split(":");

                if (activity.videoDuration != 0) {

                    float sec = Integer.parseInt(tokens[0]) * 3600;
                    sec += Integer.parseInt(tokens[1]) * 60;
                    sec += Float.parseFloat(tokens[2]);
                    // videoDuration / 1000 is long division, so the milliseconds are cut to whole
                    // seconds before the percentage is taken.
                    float progress = sec / (activity.videoDuration / 1000) * 100;
                    return (int) progress;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Static so that callbacks holding the activity can close the export dialog. It does nothing
     * when no dialog exists or the dialog is hidden, and any exception from dismiss is swallowed.
     */
    public static void dismissDialog(IntroMakerEditActivity introMakerEditActivity) {
        if (introMakerEditActivity.exportDialog != null && introMakerEditActivity.exportDialog.isShowing()) {
            try {
                introMakerEditActivity.exportDialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    // For portrait videos scales the value by width/height and rounds it up to an even number
    public static int scaleToEvenForPortrait(IntroMakerEditActivity activity, int value) {
        float height = activity.videoHeight;
        float width = activity.videoWidth;
        // Example: a 720 by 1280 video and a value of 98 give 720/1280*98 = 55.125, which
        // truncates to 55 and is raised to 56. Landscape and square videos return the value
        // unchanged, even when it is odd.
        if (height > width) {
            value = (int) (width / height * value);
            if (value % 2 != 0) {
                value++;
            }
        }
        return value;
    }

    // Scales the value by the shorter/longer side ratio of the video and rounds it up to an even number
    public static int scaleToEvenForAspect(IntroMakerEditActivity activity, int value) {
        float width = activity.videoWidth;
        float height = activity.videoHeight;
        // Unlike the portrait helper, this one also scales landscape videos, by height over width.
        // Example: 1280 by 720 and 98 give 55.125, then 55, then 56. A square video returns the
        // value as it is. Because truncation comes first, the result is never below the truncated
        // product.
        if (width != height) {
            if (width > height) {
                value = (int) (height / width * value);
                if (value % 2 == 0) {
                    return value;
                }
            } else {
                if (!(height > width)) {
                    return value;
                }
                value = (int) (width / height * value);
                if (value % 2 == 0) {
                    return value;
                }
            }
            value++;
        }
        return value;
    }

    @Override
    public void onFragmentClosed(int value) {
        // Clearing the state makes the next imgEditText tap add a new AddTextFragment instead of
        // updating the closed one.
        fragmentState = -1;
    }

    /**
     * Takes the same path as onColorPickerRequested: both open the picker for the requested type.
     */
    @Override
    public void onTextColorPickerRequested(int t) {
        showColorPicker(t);
    }

    /**
     * The colour is written to four places in turn. ColorState lets the picker open on it next
     * time; the sticker and textColor get the hex form; the preview shows it; and the open
     * AddTextFragment, if any, is asked to refresh.
     */
    @Override
    public void onTextColorChanged(int color) {
        ColorState.textColor = color;
        if (textSticker != null)
            textSticker.setTextColor(colorToHex(color));
        textColor = colorToHex(color);
        previewText.setTextColor(color);

        // The lookup uses the class name because onClick adds the fragment under that tag. With a
        // different tag, the refresh would be skipped every time.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager != null) {
            AddTextFragment fragment_addText = (AddTextFragment) fragmentManager.findFragmentByTag(AddTextFragment.class.getName());
            if (fragment_addText != null) {
                fragment_addText.refreshTextColor();
            }
        }
    }

    /**
     * Same steps as onTextColorChanged, applied to the background. colorToHex drops the alpha
     * byte, while the preview view receives the full colour.
     */
    @Override
    public void onBackgroundColorChanged(int color) {
        ColorState.backgroundColor = color;
        if (textSticker != null)
            textSticker.setTextBkgColor(colorToHex(color));
        textBkgColor = colorToHex(color);
        previewText.setBackgroundColor(color);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager != null) {
            AddTextFragment fragment_addText = (AddTextFragment) fragmentManager.findFragmentByTag(AddTextFragment.class.getName());
            if (fragment_addText != null) {
                fragment_addText.refreshBackgroundColor();
            }
        }
    }

    /**
     * Also updates shadowColor, because setShadowLayer needs the colour together with the stored
     * offsets. The radius stays at 1.
     */
    @Override
    public void onShadowColorChanged(int color) {
        ColorState.shadowColor = color;
        if (textSticker != null)
            textSticker.setTextShadowColor(colorToHex(color));
        shadowColor = color;
        textShadowColor = colorToHex(color);
        previewText.setShadowLayer(1.0f, shadowDx, shadowDy, shadowColor);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager != null) {
            AddTextFragment fragment_addText = (AddTextFragment) fragmentManager.findFragmentByTag(AddTextFragment.class.getName());
            if (fragment_addText != null) {
                fragment_addText.refreshShadowColor();
            }
        }
    }

    /**
     * Type 0 sets the text back to black, #000000. Type 1 sets the background to an empty string,
     * which makes exportTextVideo leave out the drawtext box, and shows the preview as
     * transparent. Other types do nothing, and ColorState is not changed here.
     */
    @Override
    public void onColorReset(int type) {
        switch (type) {
            case 0:
                if (textSticker != null)
                    textSticker.setTextColor(colorToHex(Color.BLACK));
                textColor = colorToHex(Color.BLACK);
                previewText.setTextColor(Color.BLACK);
                break;
            case 1:
                if (textSticker != null)
                    textSticker.setTextBkgColor("");
                textBkgColor = "";
                previewText.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * The offset is kept as a float for the preview and as an int for the sticker and the export.
     * The whole shadow layer is applied again on each change.
     */
    @Override
    public void onShadowXChanged(int sx) {
        shadowDx = sx;
        if (textSticker != null)
            textSticker.setTextShadowX(sx);
        textShadowX = sx;
        previewText.setShadowLayer(1.0f, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void onShadowYChanged(int sy) {
        shadowDy = sy;
        if (textSticker != null)
            textSticker.setTextShadowY(sy);
        textShadowY = sy;
        previewText.setShadowLayer(1.0f, shadowDx, shadowDy, shadowColor);
    }

    /**
     * The sticker and the export receive the spacing truncated to an int. The preview adds the
     * float value as extra spacing with a multiplier of 1.
     */
    @Override
    public void onLineSpacingChanged(float lineSpacing) {
        if (textSticker != null)
            textSticker.setTextLineSpacing((int) lineSpacing);
        textLineSpacing = (int) lineSpacing;
        previewText.setLineSpacing(lineSpacing, 1.0f);
    }

    /**
     * Does nothing, so the current style fields stay as they are.
     */
    @Override
    public void onTextStyleReset() {

    }

    /**
     * The offsets go to 0 and the preview shadow gets colour 0. textShadowColor is kept, so a
     * later export still emits shadowcolor, with offsets of zero.
     */
    @Override
    public void onShadowReset() {
        if (textSticker != null) {
            textSticker.setTextShadowX(0);
            textSticker.setTextShadowY(0);
        }
        textShadowX = 0;
        textShadowY = 0;
        previewText.setShadowLayer(1, 0, 0, 0);
    }

    @Override
    public void onFontChanged(int position, String fontPath, Typeface typeFace) {

        // Paths starting with fonts/ are asset paths. They are replaced by the return value of
        // FontUtils.copyAssetFont before being stored, because fontFile is later given to
        // FileUtils.getFontPath for the drawtext fontfile option.
        if (fontPath.startsWith("fonts/")) {
            Log.i("IntroMakerEditActivity", "OnFontChange_asset: ");
            fontPath = FontUtils.copyAssetFont(this, fontPath, storageHelper);
        }

        fontFile = fontPath;
        if (textSticker != null)
            textSticker.setFontFile(fontPath);
        previewText.setTypeface(typeFace);
    }

    @Override
    public void onColorPickerRequested(int t) {
        showColorPicker(t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 repeats the last permission request with pendingSaveMode, whatever the
        // result code. Code 3111 gives a successful result to the picker. A cancelled or empty
        // result only hides the image spinner.
        if (requestCode == 111) {
            requestPermissionAndSave(pendingSaveMode);

        } else if (requestCode == 3111) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A picker is created here when none exists, with the same listener, so that
                // w() still receives the pick result.
                if (imagePicker == null) {
                    // The fields are set as in requestPermissionAndSave(0), so this picker reports
                    // to the same callback.
                    imagePicker = new es0(this);
                    imagePicker.o = imagePickerCallback;
                }

                imagePicker.i(data);

            } else {
                imageProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The state is reset after the default back handling, so if back removed the text
        // fragment, the next edit tap adds a new one.
        super.onBackPressed();
        fragmentState = -1;
    }

    @Override
    public void onClick(View v) {
        // Each view id registered in onCreate maps to one action; any other id is ignored.
        switch (v.getId()) {

            case R.id.btnSaveIntro:
                // Saving needs a logo. When one exists, the preview pauses and mode 1 goes through
                // the permission check to the quality dialog.
                if (imagePath == null || imagePath.isEmpty()) {
                    Snackbar.make(saveButton, "Please Select Image!!", Snackbar.LENGTH_LONG).show();
                } else {
                    pausePreview();
                    requestPermissionAndSave(1);
                }
                break;
            case R.id.imgAddImage:

                // Offers to remove or replace the current logo; ImageOptionListener receives the
                // choice.
                ArrayList<String> optionsList = new ArrayList<>();
                optionsList.add("Remove Image");
                optionsList.add("Replace Image");

                OptionsDialog bsDialogFragment = OptionsDialog.newInstance(optionsList, "Select Save Option", false);
                bsDialogFragment.listener = new ImageOptionListener(this);
                Dialog d = bsDialogFragment.createDialog(this);
                if (d != null) {
                    d.show();
                }

                break;
            case R.id.imgEditText:

                hideKeyboard();
                String text = textInput.getText().toString();

                // Styling needs text to be typed first. The current sticker is passed serialized
                // under text_sticker, or a new TextJson when there is none.
                if (text.length() > 0) {

                    TextJson sticker = textSticker == null ? new TextJson() : textSticker;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("text_sticker", sticker);

                    // First tap since the fragment closed. Any back stack entry is popped, then
                    // layoutTextFragment is replaced with a new AddTextFragment, added to the back
                    // stack under its class name, which is the tag the colour callbacks look up.
                    if (fragmentState != 1) {
                        fragmentState = 1;
                        AddTextFragment fragmentAddText = new AddTextFragment();
                        fragmentAddText.listener = this;
                        fragmentAddText.setArguments(bundle);
                        try {
                            String tag = fragmentAddText.getClass().getName();
                            if (AppUtils.isActivityAlive(this)) {
                                try {
                                    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                                    if (supportFragmentManager != null && supportFragmentManager.getBackStackEntryCount() > 0) {
                                        supportFragmentManager.popBackStack();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                FragmentManager fragmentManager = this.getSupportFragmentManager();

                                if (fragmentManager != null) {
                                    FragmentTransaction t = fragmentManager.beginTransaction();
                                    t.setCustomAnimations(R.anim.bottom_to_top_enter_anim, R.anim.bottom_to_top_exit_anim);
                                    t.addToBackStack(tag);
                                    t.replace(R.id.layoutTextFragment, fragmentAddText, tag);
                                    t.commit();

                                    try {
                                        // The container is shown and animated only while it is
                                        // hidden, so opening again does not replay the entrance
                                        // animation.
                                        if (textFragmentLayout.getVisibility() != View.VISIBLE) {

                                            Animation animation;
                                            // In portrait the panel slides up. Other
                                            // orientations slide in from the right.
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                                                // In portrait, the enter animation used here matches
                                                // the one given to the fragment transaction.
                                                animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_enter_anim);
                                            } else {

                                                animation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_enter_anim);
                                            }

                                            textFragmentLayout.setVisibility(View.VISIBLE);
                                            textFragmentLayout.startAnimation(animation);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {

                        // While the fragment is open, the same bundle updates it in place instead
                        // of adding another one.
                        FragmentManager fragmentManager = this.getSupportFragmentManager();
                        if (fragmentManager != null) {
                            AddTextFragment fragment_addText = (AddTextFragment) fragmentManager.findFragmentByTag(AddTextFragment.class.getName());
                            if (fragment_addText != null) {
                                fragment_addText.updateTextSticker(bundle);
                            }
                        }
                    }
                } else {
                    Snackbar.make(addTextTag, "Please Type Something!!", Snackbar.LENGTH_LONG).show();
                }

                break;
            case R.id.ivPlayPause:

                // The toggle follows the player's real state rather than the icon.
                if (VideoPlayerManager.getInstance().getPlayer() != null && VideoPlayerManager.getInstance().getPlayer().isPlaying()) {
                    pausePreview();
                } else {
                    playPreview();
                }

                break;
            case R.id.linearAddImage:

                // Adding an image also goes through the permission request, in mode 0.
                requestPermissionAndSave(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video_edit);

        hideKeyboard();
        // storageHelper and workingDir are set before anything else that might need them,
        // including the picker callback and asset font copying.
        storageHelper = new StorageHelper(this);
        workingDir = storageHelper.getRootFolder() + File.separator + "image_logo";
        textAnimator = new TextAnimator(this);
        imageAnimator = new ImageAnimator(this);

        loadingProgress = findViewById(R.id.progressBar);
        imageProgress = findViewById(R.id.progressbarImage);
        playPauseButton = findViewById(R.id.ivPlayPause);
        playerView = findViewById(R.id.videoPlayerView);

        // The shared player is bound to this screen's view before configure and start. onResume
        // repeats the binding when the user comes back from another screen.
        VideoPlayerManager.getInstance().playerView = playerView;

        VideoPlayerManager.getInstance().configure(false, 3);
        VideoPlayerManager.getInstance().start();

        cardView = findViewById(R.id.mycardView);
        constraintLayout = findViewById(R.id.constraintLayout);
        addImageLayout = findViewById(R.id.linearAddImage);
        addImageView = findViewById(R.id.imgAddImage);
        saveButton = findViewById(R.id.btnSaveIntro);
        addTextTag = findViewById(R.id.txtAddTextTag);
        textInput = findViewById(R.id.editText);
        editTextButton = findViewById(R.id.imgEditText);
        previewText = findViewById(R.id.txtPreviewText);
        textFragmentLayout = findViewById(R.id.layoutTextFragment);

        textFragmentLayout.setVisibility(View.GONE);

        // Reads the intro JSON, the template video path, the card's aspect string, the ratio sides
        // (720 high and 1280 wide by default) and re_edit_id (-1 by default).
        Intent in = getIntent();
        if (in != null) {
            introData = (IntroMakerJson) in.getSerializableExtra("intro_maker_json");
            videoPath = in.getStringExtra("vid_path");
            ratioHeight = in.getFloatExtra("image_ratio_height", 720f);
            aspectRatio = in.getStringExtra("aspec_ratio");
            ratioWidth = in.getFloatExtra("image_ratio_width", 1280);
            reEditId = in.getIntExtra("re_edit_id", -1);

        }

        // Landscape gets ratioType 2 and scaleMode 0. Portrait gets 1 and square gets 0, and both
        // keep AppConstants.defaultScaleMode. Example: the default 1280 by 720 gives type 2.
        if (ratioWidth > ratioHeight) {
            ratioType = 2;
            scaleMode = 0;
        } else if (ratioHeight > ratioWidth) {
            ratioType = 1;
            scaleMode = AppConstants.defaultScaleMode;
        } else if (ratioWidth == ratioHeight) {
            ratioType = 0;
            scaleMode = AppConstants.defaultScaleMode;
        }


        // The card's dimension ratio is set from the aspect string, such as 16:9, so the preview
        // card has the template's shape. ConstraintSet changes take effect only through clone,
        // then the change, then applyTo.
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.setDimensionRatio(cardView.getId(), aspectRatio);
        set.applyTo(constraintLayout);

        // Without intro data, videoJson and logoJson stay null and textList stays empty.
        if (introData != null) {
            videoJson = introData.getVideoJson();
            logoJson = introData.getLogoJson();
            textList = introData.getTextJson();
        }

        // Each entry's tag text is written to the same view, so only the last one remains visible.
        if (textList != null && textList.size() > 0) {
            for (TextJson sticker : textList) {

                String tag = sticker.getTagText();
                addTextTag.setText(tag);
            }
        }

        // A saved logo restores its size, animations, timing and position, and its file becomes
        // imagePath. A template opened again can therefore be saved without picking a new image.
        if (logoJson != null) {
            imageWidth = logoJson.getImgWidth().intValue();
            imageHeight = logoJson.getImgHeight().intValue();
            imageInAnim1Name = logoJson.getImgInAnim1Name();
            imageInAnim2Name = logoJson.getImgInAnim2Name();
            imageOutAnim1Name = logoJson.getImgOutAnim1Name();
            imageInAnim1Time = logoJson.getImgInAnim1Time();
            imageInAnim2Time = logoJson.getImgInAnim2Time();
            imageOutAnim1Time = logoJson.getImgOutAnim1Time();
            imageX = logoJson.getImgX();
            imageY = logoJson.getImgY();
            imageInTime = logoJson.getImgInTime();
            imageOutTime = logoJson.getImgOutTime();

            imagePath = logoJson.getCompanyLogo();
            showImage(logoJson.getCompanyLogo());
        }
        // The size comes from introData, not from videoJson. videoJson supplies only the URL used
        // by onResume and the duration used for progress and time checks.
        if (videoJson != null) {
            videoUrl = videoJson.getVideoInputUrl();
            videoDuration = videoJson.getVideoDuration();
            videoHeight = introData.getVideoHeight().intValue();
            videoWidth = (introData.getVideoWidth().intValue());
        }

        // Each entry overwrites the single-text fields and the input, so the last entry is what
        // gets edited.
        if (textList != null && textList.size() > 0) {
            for (TextJson sticker : textList) {
                textInAnim1Name = sticker.getTextInAnim1Name();
                textInAnim2Name = sticker.getTextInAnim2Name();
                textOutAnim1Name = sticker.getTextOutAnim1Name();
                textInAnim1Time = sticker.getTextInAnim1Time();
                textInAnim2Time = sticker.getTextInAnim2Time();
                textOutAnim1Time = sticker.getTextOutAnim1Time();
                textInTime = sticker.getTextInTime();
                textOutTime = sticker.getTextOutTime();
                textX = sticker.getTextX();
                textY = sticker.getTextY();
                textWidth = sticker.getTextWidth();
                // A null text colour becomes an empty string; the other values are copied as
                // stored.
                this.textColor = sticker.getTextColor() != null ? sticker.getTextColor() : "";
                textBkgColor = sticker.getTextBkgColor();
                textShadowColor = sticker.getTextShadowColor();
                textShadowX = sticker.getTextShadowX();
                textShadowY = sticker.getTextShadowY();
                textLineSpacing = sticker.getTextLineSpacing();
                fontFile = sticker.getFontFile();
                textSize = sticker.getTextSize().intValue();
                textAlignment = sticker.getTextAlignment();

                previewText.setText(sticker.getUserText());
                textInput.setText(sticker.getUserText());

                // If the font file cannot be loaded, the preview keeps its current typeface, and
                // fontFile still holds the path for the export.
                try {
                    typeface = Typeface.createFromFile(this.fontFile);
                    previewText.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_editor_back_white);

        setSupportActionBar(toolbar);
        // Leaving asks for confirmation first; ExitEditingListener handles the answer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MessageDialog dialog = MessageDialog.newConfirmInstance(getString(R.string.dialog_confirm), getString(R.string.stop_editing_dialog), getString(R.string.yes), getString(R.string.no));
                    dialog.listener = new ExitEditingListener(IntroMakerEditActivity.this);

                    if (AppUtils.isActivityAlive(IntroMakerEditActivity.this)) {
                        Dialog d1 = dialog.createDialog(IntroMakerEditActivity.this);
                        if (d1 != null) {
                            d1.show();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        addImageLayout.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        editTextButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // The preview follows the input as the user types and falls back to the preview_text
        // placeholder when the input is empty. exportTextVideo treats that placeholder as no text.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    previewText.setText(charSequence);
                } else {
                    previewText.setText(R.string.preview_text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Playback starts only when the intent gave a non-empty video path.
        if (!videoPath.isEmpty()) {
            playVideo(videoPath);
        }
    }

    @SuppressLint("DefaultLocale")
    public final String colorToHex(int color) {
        // Keeps the low 24 bits as six upper-case hex digits after #, dropping the alpha.
        // Color.BLUE (0xFF0000FF) gives #0000FF, and 0x80FF8800 gives #FF8800.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public final void showColorPicker(final int type) {

        try {
            // Types 0, 1 and 2 stand for text, background and shadow. The same type chooses which
            // ColorState value is preselected and which change method receives the picked colour.
            if (AppUtils.isActivityAlive(this)) {

                ColorPickerDialog cpd = ColorPickerDialog.newInstance(this, ColorPickerDialog.defaultColors);
                if (cpd != null) {
                    cpd.listener = new ColorPickerDialog.OnColorPickedListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onColorChanged(int c, String k, int i) {

                        }

                        @Override
                        public void onColorPicked(int c, String k) {
                            // Only the final pick is applied. onColorChanged and onCancel do
                            // nothing, and an unknown type is ignored.
                            switch (type) {
                                case 0:
                                    onTextColorChanged(c);
                                    break;
                                case 1:
                                    onBackgroundColorChanged(c);
                                    break;
                                case 2:
                                    onShadowColorChanged(c);
                                    break;
                            }
                        }
                    };
                    // Not cancelable, so the back key and outside touches do not close the picker.
                    cpd.setCancelable(false);
                    switch (type) {
                        case 0:
                            cpd.selectedColor = ColorState.textColor;
                            break;
                        case 1:
                            cpd.selectedColor = ColorState.backgroundColor;
                            break;
                        case 2:
                            cpd.selectedColor = ColorState.shadowColor;
                            break;
                    }
                    cpd.show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void requestPermissionAndSave(final int pendingSaveVal) {
        // Stored before asking, so that onActivityResult can retry the same mode.
        pendingSaveMode = pendingSaveVal;

        if (AppUtils.isActivityAlive(this)) {

            // Read access is always requested. Write access is requested only below Android 10
            // (API 29).
            ArrayList<String> permissionsNeeded = new ArrayList<>();
            permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            Dexter.withContext(this).withPermissions(permissionsNeeded).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                    // The mode's action runs, after the preview pauses, only when every requested
                    // permission is granted.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        pausePreview();
                        switch (pendingSaveVal) {
                            case 0:

                                // Mode 0. The spinner stays visible until the callback or
                                // onActivityResult hides it. A new picker gets imagePickerCallback
                                // and its k and j settings before j() is called.
                                imageProgress.setVisibility(View.VISIBLE);
                                imagePicker = new es0(IntroMakerEditActivity.this);
                                imagePicker.o = imagePickerCallback;
                                imagePicker.k = true;
                                imagePicker.j = false;
                                imagePicker.j();
                                break;
                            case 1:

                                // Mode 1. The file name is the save_video string, the current
                                // milliseconds and .mp4, inside the export folder. All four
                                // quality cards receive this same path and the dialog. Premium
                                // users do not see the two pro badges.
                                String fileName = getString(R.string.save_video) + System.currentTimeMillis();
                                outputPath = ExportPathUtils.getExportFolder(IntroMakerEditActivity.this, storageHelper) + File.separator + fileName + ".mp4";
                                String savePath = outputPath;
                                try {
                                    Dialog dialog = new Dialog(IntroMakerEditActivity.this, R.style.Theme_AppCompat_Light_Dialog);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_save_intro_maker);
                                    dialog.setCanceledOnTouchOutside(false);
                                    ImageView btnClose = dialog.findViewById(R.id.btnClose);
                                    ImageView imgPro1 = dialog.findViewById(R.id.imgPro1);
                                    ImageView imgPro2 = dialog.findViewById(R.id.imgPro2);
                                    CardView cardFullHDVideo = dialog.findViewById(R.id.cardFullHDVideo);
                                    CardView cardHDVideo = dialog.findViewById(R.id.cardHDVideo);
                                    CardView cardSDVideo = dialog.findViewById(R.id.cardSDVideo);
                                    CardView cardNormalVideo = dialog.findViewById(R.id.cardNormalVideo);
                                    if (SessionManager.getInstance().isPremium()) {
                                        imgPro1.setVisibility(View.GONE);
                                        imgPro2.setVisibility(View.GONE);
                                    }
                                    btnClose.setOnClickListener(new CloseSaveDialogListener(IntroMakerEditActivity.this, dialog));
                                    cardFullHDVideo.setOnClickListener(new FullHdSaveClickListener(IntroMakerEditActivity.this, savePath, dialog));
                                    cardHDVideo.setOnClickListener(new HdSaveClickListener(IntroMakerEditActivity.this, savePath, dialog));
                                    cardSDVideo.setOnClickListener(new SdSaveClickListener(IntroMakerEditActivity.this, savePath, dialog));
                                    cardNormalVideo.setOnClickListener(new NormalSaveClickListener(IntroMakerEditActivity.this, savePath, dialog));
                                    dialog.show();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    // Checked apart from the grant, so a permanently denied request leads to the
                    // settings dialog.
                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                        showPermissionDeniedDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // The rationale step is skipped and the request continues at once.
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                }
            }).onSameThread().check();
        }
    }

    /**
     * Shown only while the activity is alive; OpenSettingsListener handles the GOTO SETTINGS and
     * Cancel choices.
     */
    private void showPermissionDeniedDialog() {
        if (AppUtils.isActivityAlive(this)) {
            MessageDialog permissionDialog = MessageDialog.newInstance("Need Permissions !", "This app needs permission to use this feature. You can grant them in app settings.", "GOTO SETTINGS", "Cancel", "");
            permissionDialog.listener = new OpenSettingsListener(this);
            if (AppUtils.isActivityAlive(this)) {
                Dialog d = permissionDialog.createDialog(this);
                if (d != null) {
                    d.show();
                }
            }
        }
    }

    /**
     * Needs a focused view for its window token; with no focus it does nothing.
     */
    public void hideKeyboard() {

        if (IntroMakerEditActivity.this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) IntroMakerEditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(IntroMakerEditActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Opens BaseFragmentActivity with EXTRA_FRAGMENT_SIGNUP set to 4, and only while this activity
     * is alive.
     */
    public void openSignupScreen() {
        if (AppUtils.isActivityAlive(this)) {
            Intent in = new Intent(this, BaseFragmentActivity.class);
            in.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
            startActivity(in);
        }
    }

    /**
     * Does nothing without a player. The icon shows the next action, so play appears while paused.
     */
    public final void pausePreview() {
        if (VideoPlayerManager.getInstance().getPlayer() != null) {
            VideoPlayerManager.getInstance().pause();
            playPauseButton.setImageResource(R.drawable.exo_controls_play);
        }
    }

    /**
     * The mirror of pausePreview: it starts the shared player and shows the pause icon, and does
     * nothing without a player.
     */
    public final void playPreview() {
        if (VideoPlayerManager.getInstance().getPlayer() != null) {
            VideoPlayerManager.getInstance().getPlayer().play();
            playPauseButton.setImageResource(R.drawable.exo_controls_pause);
        }
    }

    /**
     * The loading spinner stays until the first frame renders. The listener then shows the pause
     * icon, hides the spinner and shows the player, checking each view for null because onDestroy
     * clears them. If preparing throws, the error is printed and the spinner stays visible.
     */
    public final void playVideo(final String videoUrl) {

        loadingProgress.setVisibility(View.VISIBLE);
        try {
            playerView.setVisibility(View.VISIBLE);
            VideoPlayerManager.getInstance().prepare(videoUrl, this, 2, true);

            VideoPlayerManager.getInstance().getPlayer().addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int i, int i1, int i2, float v) {

                }

                @Override
                public void onRenderedFirstFrame() {
                    if (playPauseButton != null)
                        playPauseButton.setImageResource(R.drawable.exo_controls_pause);

                    if (loadingProgress != null)
                        loadingProgress.setVisibility(View.GONE);
                    if (playerView != null)
                        playerView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the add-image prompt with the logo view and hides the image spinner. The path goes
     * to Uri.parse as it is.
     */
    public final void showImage(String imagePath) {

        addImageView.setVisibility(View.VISIBLE);
        addImageLayout.setVisibility(View.GONE);
        addImageView.setImageURI(Uri.parse(imagePath));
        imageProgress.setVisibility(View.GONE);
    }

    public final boolean runFfmpegCommand(String[] command) {
        // An empty array skips everything and returns the flag unchanged.
        if (command.length != 0) {
            try {
                isFfmpegRunning = true;
                exportProgress = 0;
                // Before anything starts, the flag is set, progress is 0, the spinner is shown and
                // the start time is recorded. Config.d() is called before the statistics callback
                // is put in Config.a.
                imageProgress.setVisibility(View.VISIBLE);
                exportStartTime = System.currentTimeMillis();

                Config.d();

                Config.a = new cw() {
                    @Override
                    public void a(final dw statistics) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Each statistics update is parsed on the UI thread. Progress only
                                // moves forward, so a lower value is ignored.
                                int result = parseFfmpegProgress(IntroMakerEditActivity.this, statistics.c);

                                if (result >= exportProgress) {
                                    exportProgress = result;
                                    imageProgress.setVisibility(View.VISIBLE);
                                }

                                isFfmpegRunning = true;
                            }
                        });
                    }
                };

                zv.b(command, new yv() {
                    @Override
                    public void a(long executionId, int returnCode) {

                        // Code 0 clears progress, hides the spinner, records the end time and
                        // clears the flag. Code 255 resets progress and the export flag and clears
                        // temp files without any message. Any other code closes the export dialog
                        // and shows the failure message.
                        if (returnCode == 0) {

                            exportProgress = 0;
                            imageProgress.setVisibility(View.GONE);
                            exportEndTime = System.currentTimeMillis();
                            isFfmpegRunning = false;
                        } else if (returnCode == 255) {
                            exportProgress = 0;
                            isExporting = false;
                            FileUtils.clearTempFiles(null);
                        } else {
                            dismissDialog(IntroMakerEditActivity.this);
                            isExporting = false;
                            Snackbar.make(saveButton, "Fail to Save!!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
                isFfmpegRunning = false;
            }
        }
        // Returns the flag as it is when this method returns. It is true once the command was
        // handed over without an exception, false if that threw, and false if the completion
        // callback has already run with code 0.
        return isFfmpegRunning;
    }

    /**
     * Builds the export dialog and keeps its progress bar, text and card in fields. Cancel resumes
     * the preview, closes the dialog and calls Config.nativeFFmpegCancel(0L). The dialog is not
     * cancelable, so the user can close it only with that button.
     */
    public final void showExportDialog() {

        if (AppUtils.isActivityAlive(this)) {
            try {

                View customLayout = getLayoutInflater().inflate(R.layout.audiopicker_dialog_exporting, null);
                exportProgressBar = customLayout.findViewById(R.id.progressBar);
                exportProgressText = customLayout.findViewById(R.id.txtProgress);
                exportCard = customLayout.findViewById(R.id.card_view_main_container);
                AlertDialog.Builder exportDialogBuilder;

                // The Material light alert theme is used from Lollipop on, and the default theme
                // below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exportDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    exportDialogBuilder = new AlertDialog.Builder(this);
                }


                exportDialogBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        playPreview();
                        dialog.dismiss();
                        Config.nativeFFmpegCancel(0L);
                    }
                });

                // Users who are not premium get a native ad inside the dialog's card.
                if (!SessionManager.getInstance().isPremium()) {
                    FrameLayout adBanner = customLayout.findViewById(R.id.adView_F);
                    AdManager.getInstance().loadNativeAd(this, adBanner, exportCard, 2, false, true);
                }
                exportDialogBuilder.setCancelable(false);
                exportDialogBuilder.setView(customLayout);
                IntroMakerEditActivity.this.exportDialog = exportDialogBuilder.show();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // Builds the FFmpeg command that overlays the logo with its entry animation and the given text filter
    public final ImageAnimationResult buildImageAnimationCommand(int inTime, int outTime, String textFilter, String inputVideo, String outputVideo, String bitrate, int width, int height) {
        // An empty bitrate leaves out -b:v. Each named case sizes the overlay from one sixth of
        // the video's shorter side times a factor (2, 2.5 for Zoom Out, 3 for Zoom In). It fades
        // the overlay in at inTime and out so the fade ends at outTime, overlays it with
        // textFilter chained after, and re-encodes at 25 fps to width by height.
        String bitrateOption = !bitrate.isEmpty() ? " -b:v " + bitrate : "";
        int overlayW;
        int overlayH;
        String command;
        switch (imageInAnim2Name) {
            case "Left To Right": {
                if (videoWidth == videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.0F);
                    overlayH = overlayW;
                } else if (videoWidth > videoHeight) {
                    overlayH = (int) (videoHeight / 6.0F * 2.0F);
                    overlayW = (int) (imageWidth / imageHeight * overlayH);
                } else if (videoWidth < videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.0F);
                    overlayH = (int) (imageHeight / imageWidth * overlayW);
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                }
                // Left To Right moves x from 0 at inTime to imageX at inTime + imageInAnim2Time.
                // Example: imageX 400, inTime 1 and a duration of 2 give
                // x='if(lt(t,3),200*(t-1),400)'. The speed uses int division, so imageInAnim2Time
                // must not be 0.
                String xExpression = "x='if(lt(t," + (imageInAnim2Time + inTime) + ")," + (imageX / imageInAnim2Time) + "*(t-" + inTime + ")," + imageX + ")'";
                // The command is later split on spaces into arguments, so no part may contain one.
                // textFilter starts with a comma, which adds drawtext to the same filter chain
                // after the overlay.
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,scale=" + overlayW + ":" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=" + xExpression + ":shortest=1:y=" + imageY
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Bottom To Top": {
                if (videoWidth == videoHeight) {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                } else if (videoWidth > videoHeight) {
                    overlayH = (int) (videoHeight / 6.0F * 2.0F);
                    overlayW = (int) (imageWidth / imageHeight * overlayH);
                } else if (videoWidth < videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.0F);
                    overlayH = (int) (imageHeight / imageWidth * overlayW);
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                }
                int toTimeBtoT = imageInAnim2Time + inTime;
                float logoY = imageY;
                // Bottom To Top starts from the frame's bottom at t = 0, although the overlay
                // appears only from inTime. Example: videoHeight 720, imageY 300, inTime 1 and a
                // duration of 2 give toTime 3 and 420/3 = 140, so y = main_h - 140t reaches 300 at
                // t = 3.
                int overlayHeightBtoT = logoY > videoHeight ? (int) (logoY - videoHeight) : (int) (videoHeight - logoY);
                String yExpression = "y='if(lt(t," + toTimeBtoT + "),main_h-(" + (overlayHeightBtoT / toTimeBtoT) + "*t)," + imageY + ")'";
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,scale=" + overlayW + ":" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=x=" + imageX + ":shortest=1:" + yExpression
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Right To Left": {
                if (videoWidth == videoHeight) {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                } else if (videoWidth > videoHeight) {
                    overlayH = (int) (videoHeight / 6.0F * 2.0F);
                    overlayW = (int) (imageWidth / imageHeight * overlayH);
                } else if (videoWidth < videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.0F);
                    overlayH = (int) (imageHeight / imageWidth * overlayW);
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                }
                int toTimeRtoL = imageInAnim2Time + inTime;
                float logoX = imageX;
                // Right To Left works the same way on x. Example: videoWidth 1280, imageX 880,
                // inTime 1 and a duration of 2 give 400/3 = 133, so x = main_w - 133t reaches 881
                // at t = 3, then becomes 880.
                int overlayWidthRtoL = logoX > videoWidth ? (int) (logoX - videoWidth) : (int) (videoWidth - logoX);
                String xExpression = "x='if(lt(t," + toTimeRtoL + "),main_w-(" + (overlayWidthRtoL / toTimeRtoL) + "*t)," + imageX + ")'";
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,scale=" + overlayW + ":" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=" + xExpression + ":shortest=1:y=" + imageY
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Blink": {
                if (videoWidth != videoHeight) {
                    if (videoWidth > videoHeight) {
                        overlayH = (int) (videoHeight / 6.0F * 2.0F);
                        overlayW = (int) (imageWidth / imageHeight * overlayH);
                    } else if (!(videoWidth < videoHeight)) {
                        overlayH = (int) (videoWidth / 6.0F * 2.0F);
                        overlayW = overlayH;
                    } else {
                        overlayW = (int) (videoWidth / 6.0F * 2.0F);
                        overlayH = (int) (imageHeight / imageWidth * overlayW);
                    }
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                }
                // Example: a duration of 2 gives 0.25, so during the blink window the logo is on
                // while mod(t,0.5) is below 0.25. Before inTime the expression is 0, which means
                // off. After the window it is 0.5, which is non-zero and keeps the logo on. There
                // is no outTime bound here; only the fade-out applies.
                double blinkDuration = imageInAnim2Time;
                String enableExpression = ":enable='if(gt(t," + inTime + "),if(lt(t," + (imageInAnim2Time + inTime) + "),lt(mod(t,0.5)," + (0.5 / blinkDuration) + "),0.5))'";
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,scale=" + overlayW + ":" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=x=" + imageX + ":shortest=1:y=" + imageY
                        + enableExpression + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Top To Bottom": {
                if (videoWidth != videoHeight) {
                    if (videoWidth > videoHeight) {
                        overlayH = (int) (videoHeight / 6.0F * 2.0F);
                        overlayW = (int) (imageWidth / imageHeight * overlayH);
                    } else if (videoWidth < videoHeight) {
                        overlayW = (int) (videoWidth / 6.0F * 2.0F);
                        overlayH = (int) (imageHeight / imageWidth * overlayW);
                    } else {
                        overlayH = (int) (videoWidth / 6.0F * 2.0F);
                        overlayW = overlayH;
                    }
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 2.0F);
                    overlayW = overlayH;
                }
                // Top To Bottom moves y from 0 at inTime down to imageY. Example: imageY 300 over
                // 2 seconds gives 150*(t-inTime), using int division.
                String yExpression = "y='if(lt(t," + (imageInAnim2Time + inTime) + ")," + (imageY / imageInAnim2Time) + "*(t-" + inTime + ")," + imageY + ")'";
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,scale=" + overlayW + ":" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=x=" + imageX + ":shortest=1:" + yExpression
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Zoom Out": {
                if (videoWidth == videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.5);
                    overlayH = overlayW;
                } else if (videoWidth > videoHeight) {
                    overlayH = (int) (videoHeight / 6.0F * 2.5);
                    overlayW = (int) (imageWidth / imageHeight * overlayH);
                } else if (videoWidth < videoHeight) {
                    overlayW = (int) (videoWidth / 6.0F * 2.5);
                    overlayH = (int) (imageHeight / imageWidth * overlayW);
                } else {
                    overlayW = (int) (videoWidth / 6.0F * 2.5);
                    overlayH = overlayW;
                }
                // Zoom Out pads the image to 1.5 times its size with transparency. zoompan counts
                // input frames at 24 fps, and the zoom falls from 1.5 toward 1 by zoomOutValue per
                // frame. Example: inTime 1 and a duration of 2 give frames 24 to 72 and a step of
                // 0.5/48, about 0.0104. The x and y terms keep the zoom centred.
                double zoomStartFrame = inTime * 24;
                double zoomEndFrame = (imageInAnim2Time + inTime) * 24;
                double zoomOutValue = 0.5 / (zoomEndFrame - zoomStartFrame);
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,pad=3/2*iw:3/2*ih:(ow-iw)/2:(oh-ih)/2:0x00000000,zoompan=z='if(gt(in,("
                        + inTime + "*24)),if(lt(in,((" + inTime + "+" + imageInAnim2Time + ")*24)),1.5-((in-(" + inTime + "*24))*"
                        + zoomOutValue + ")))':d=0:x=iw/2-(iw/zoom/2):y=ih/2-(ih/zoom/2):fps=24:s=" + overlayW + "x" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=x=" + imageX + ":shortest=1:y=" + imageY
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            case "Zoom In": {
                if (videoWidth != videoHeight) {
                    if (videoWidth > videoHeight) {
                        overlayH = (int) (videoHeight / 6.0F * 3.0F);
                        overlayW = (int) (imageWidth / imageHeight * overlayH);
                    } else if (!(videoWidth < videoHeight)) {
                        overlayH = (int) (videoWidth / 6.0F * 3.0F);
                        overlayW = overlayH;
                    } else {
                        overlayW = (int) (videoWidth / 6.0F * 3.0F);
                        overlayH = (int) (imageHeight / imageWidth * overlayW);
                    }
                } else {
                    overlayH = (int) (videoWidth / 6.0F * 3.0F);
                    overlayW = overlayH;
                }
                // Zoom In pads to 3.5 times, counts frames at 25 fps, and adds zoomInStep to the
                // previous frame's zoom up to a cap of 2. The zoom stays at 2 after the window.
                // Example: inTime 1 and a duration of 2 give frames 25 to 75 and a step of 1/50 =
                // 0.02, so a zoom of 1 reaches 2 after 50 frames.
                double zoomStartFrame = inTime * 25;
                int zoomEndTime = imageInAnim2Time + inTime;
                double zoomEndFrame = zoomEndTime * 25;
                double zoomInStep = 1.0 / (zoomEndFrame - zoomStartFrame);
                command = "-y -i " + inputVideo + " -loop 1 -i " + imagePath
                        + " -filter_complex [1]format=rgba,pad=7/2*iw:7/2*ih:(ow-iw)/2:(oh-ih)/2:0x00000000,zoompan=z='if(gt(in,("
                        + inTime + "*25)),if(lt(in,(" + zoomEndTime + "*25)),min(pzoom+" + zoomInStep
                        + ",2),2))':d=1:fps=25:x=iw/2-(iw/zoom/2):y=ih/2-(ih/zoom/2):s=" + overlayW + "x" + overlayH
                        + ",format=rgba,fade=t=in:st=" + inTime + ":d=" + imageInAnim1Time
                        + ",format=rgba,fade=t=out:st=" + (outTime - imageOutAnim1Time) + ":d=" + imageOutAnim1Time
                        + "[over1];[0:v][over1]overlay=x=" + imageX + ":shortest=1:y=" + imageY
                        + ":enable='between(t," + inTime + "," + outTime + ")'" + textFilter
                        + " -r 25 -s " + width + "X" + height + " -strict experimental" + bitrateOption
                        + " -preset ultrafast -pix_fmt yuv420p " + outputVideo;
                break;
            }
            // Any other name gives an empty command and a 0 by 0 overlay.
            default:
                overlayW = 0;
                overlayH = 0;
                command = "";
                break;
        }
        // The position is returned unchanged; only the overlay size and the command are computed
        // here.
        ImageAnimationResult result = new ImageAnimationResult();
        result.setHeight(overlayH);
        result.setWidth(overlayW);
        result.setCommand(command);
        result.setX(imageX);
        result.setY(imageY);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the template into the shared player when the user comes back to this screen. It
        // does not do so on the first resume after onCreate or while an export is running.
        if (!isExporting && !isFirstResume) {
            VideoPlayerManager.getInstance().playerView = playerView;

            VideoPlayerManager.getInstance().configure(false, 3);
            VideoPlayerManager.getInstance().prepare(videoUrl, this, 2, true);
            VideoPlayerManager.getInstance().start();
            playPauseButton.setImageResource(R.drawable.exo_controls_pause);
        }
        isFirstResume = false;

        // For premium users the ad card in the export dialog is hidden on return.
        if (SessionManager.getInstance().isPremium()) {
            if (exportCard != null)
                exportCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View references are cleared after super.onDestroy. Callbacks that check for null, such
        // as onRenderedFirstFrame, then skip their view updates.
        if (loadingProgress != null) {
            loadingProgress = null;
        }
        if (imageProgress != null) {
            imageProgress = null;
        }
        if (constraintLayout != null) {
            constraintLayout = null;
        }
        if (cardView != null) {
            cardView = null;
        }
        if (addImageLayout != null) {
            addImageLayout = null;
        }
        if (addImageView != null) {
            addImageView = null;
        }
        if (editTextButton != null) {
            editTextButton = null;
        }
        if (saveButton != null) {
            saveButton = null;
        }
        if (addTextTag != null) {
            addTextTag = null;
        }
        if (previewText != null) {
            previewText = null;
        }
        if (textInput != null) {
            textInput = null;
        }

        if (textFragmentLayout != null) {
            textFragmentLayout = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the shared player stops it while the screen is hidden; onResume prepares and
        // starts it again.
        pausePreview();
    }

    /**
     * Checks the input, writes the text to a file, builds the drawtext filter, and passes it to
     * buildImageAnimationCommand. It then records the resulting layout in logoJson, textSticker
     * and a new IntroTemplate, and starts the command with ExportLogCallback and
     * ExportCompleteCallback.
     */
    public void exportTextVideo(String inputVideoPath, String outputVideoPath, String bitrate, int W, int H) {

        pausePreview();

        // Needs a logo path and a non-zero size, because the size is used as a divisor in the
        // overlay ratio formulas.
        if (imagePath.isEmpty() || imageHeight == 0 || imageWidth == 0) {
            Snackbar.make(saveButton, "Please Select Image !!", Snackbar.LENGTH_LONG).show();
            return;
        }

        userText = previewText.getText().toString();
        // The placeholder shown for empty input counts as no text; the comparison ignores case.
        if (userText.equalsIgnoreCase(getString(R.string.preview_text))) {
            Snackbar.make(saveButton, "Please Add Text !!", Snackbar.LENGTH_LONG).show();
            return;
        }

        String textFilePath;
        try {
            // The text is written to a file and passed through drawtext's textfile option, so the
            // text itself does not go into the filter string. If writing fails, nothing is exported.
            File root = new File(Environment.getExternalStorageDirectory(), "TextFiles");
            // The same TextFiles/TextFile.txt under external storage is overwritten on every
            // export.
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, "TextFile.txt");
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append(userText);
            fileWriter.flush();
            fileWriter.close();

            textFilePath = file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(saveButton, "Fail to Save!!", Snackbar.LENGTH_LONG).show();
            return;
        }

        // Example: 12500 ms gives 12 seconds, so an out time of 13 is rejected below and 12 is
        // accepted.
        long videoDurationInSecond = videoDuration / 1000;

        // The checks run in order: negative times, equal in and out, in after out, then out past
        // the duration. Only the first failure is shown, and nothing is exported.
        if (imageInTime < 0 || imageOutTime < 0 || textInTime < 0 || textOutTime < 0) {
            Toast.makeText(IntroMakerEditActivity.this, "StartTime OR EndTime Must be Positive !", Toast.LENGTH_SHORT).show();
        } else if (imageInTime == imageOutTime || textInTime == textOutTime) {
            Toast.makeText(IntroMakerEditActivity.this, "StartTime not same as EndTime !", Toast.LENGTH_SHORT).show();
        } else if (!(imageInTime < imageOutTime && textInTime < textOutTime)) {
            Toast.makeText(IntroMakerEditActivity.this, "StartTime Must be Less then EndTime !", Toast.LENGTH_SHORT).show();
        } else if (imageOutTime > videoDurationInSecond || textOutTime > videoDurationInSecond) {
            Toast.makeText(IntroMakerEditActivity.this, "EndTime Must be Less then Video Duration !", Toast.LENGTH_SHORT).show();
        } else {
            String textInFadeAnimEffect;
            // Example: in at 1, a fade-in of 1, out at 5 and a fade-out of 1 give alpha 0 before 1
            // s, (t-1)/1 until 2 s, 1 until 4 s, then 1-(t-4)/1.
            if (!textInAnim1Name.equals("Fad In")) {
                textInFadeAnimEffect = "";
            } else {
                textInFadeAnimEffect = ":alpha='if(lt(t," + textInTime + "),0,if(lt(t," + (textInAnim1Time + textInTime) + "),(t-" + textInTime + ")/" + textInAnim1Time
                        + ",if(lt(t," + (textOutTime - textOutAnim1Time) + "),1,if(gte(t," + (textOutTime - textOutAnim1Time) + "),(1-(t-" + (textOutTime - textOutAnim1Time) + ")/" + textOutAnim1Time + "),0))))'";
            }

            String textSelectAlign;
            // Centring example: textX 100, textWidth 400 and a rendered width tw of 120 give 100 +
            // 200 - 60 = 240. print() returns its argument, so x gets that value.
            if (textAlignment != 1) {
                textSelectAlign = ":x='print((" + textX + "+((" + textWidth + "/2)-(tw/2))))'";
            } else {
                textSelectAlign = ":x=" + textX;
            }
            String textYDrawAnimEffect = ":y=" + textY;
            // The movement cases below can replace the x and y parts, and Blink can replace the
            // enable window.
            String textInDuration = ":enable='between(t," + textInTime + "," + textOutTime + ")'";

            switch (textInAnim2Name) {
                // Slides x from 0 at textInTime to the aligned start at textInTime +
                // textInAnim2Time, the same way the logo's Left To Right does.
                case "Left To Right": {
                    String textStartX;
                    if (textAlignment != 1) {
                        textStartX = "(" + textX + "+((" + textWidth + "/2)-(tw/2)))";
                    } else {
                        textStartX = "" + textX + "";
                    }
                    int toTime = textInAnim2Time + textInTime;
                    textSelectAlign = ":x='if(lt(t," + toTime + "),(" + textStartX + "/" + textInAnim2Time + ")*(t-" + textInTime + ")," + textStartX + ")'";
                    break;
                }
                case "Bottom To Top": {
                    // The speed is the int distance between textY and videoHeight divided by
                    // toTime, applied from t = 0. Example: videoHeight 720, textY 600, in at 1 and
                    // a duration of 2 give 120/3 = 40, so y = h - 40t reaches 600 at t = 3.
                    int toTime = textInTime + textInAnim2Time;
                    float textTop = textY;
                    int distance = textTop > videoHeight ? (int) (textTop - videoHeight) : (int) (videoHeight - textTop);
                    textYDrawAnimEffect = ":y='if(lt(t," + toTime + "),h-(" + (distance / toTime) + "*t)," + textY + ")'";
                    break;
                }
                case "Right To Left": {
                    // The distance stays an FFmpeg abs() expression because the centred start
                    // depends on tw, which is known only while drawing. x = w -
                    // (distance/toTime)*t until toTime.
                    String alignedX = "(" + textX + "+((" + textWidth + "/2)-(tw/2)))";
                    int toTime = textInTime + textInAnim2Time;
                    String distance;
                    String finalX;
                    if (textAlignment != 1) {
                        distance = "abs((" + alignedX + "-w))";
                        finalX = "(" + textX + "+((" + textWidth + "/2)-(tw/2)))";
                    } else {
                        distance = "abs((" + textX + "-w))";
                        finalX = "" + textX;
                    }
                    textSelectAlign = ":x='if(lt(t," + toTime + "),w-((" + distance + "/" + toTime + ")*t)," + finalX + ")'";
                    break;
                }
                case "Blink": {
                    // Uses the logo's on-off pattern: during the blink window the text is visible
                    // for 0.5/duration seconds of each half second.
                    double blinkDuration = textInAnim2Time;
                    textInDuration = ":enable='if(gt(t," + textInTime + "),if(lt(t," + (textInAnim2Time + textInTime) + "),lt(mod(t,0.5)," + (0.5 / blinkDuration) + "),0.5))'";
                    break;
                }
                case "Top To Bottom":
                    // Divides textY by the duration in int arithmetic. Example: textY 300 over 2
                    // seconds gives 150*(t-textInTime).
                    textYDrawAnimEffect = ":y='if(lt(t," + (textInAnim2Time + textInTime) + ")," + (textY / textInAnim2Time) + "*(t-" + textInTime + ")," + textY + ")'";
                    break;
            }

            // The box border of 20 matches setTextBkgBorderWidth(20) below. An empty colour or a
            // spacing of zero leaves that option out.
            String textBackgroundOpacityCmd = !textBkgColor.isEmpty() ? ":box=1:boxborderw=20:boxcolor=" + textBkgColor : "";
            String textShadowOpacityCmd = !textShadowColor.isEmpty() ? ":shadowcolor=" + textShadowColor + ":shadowx=" + textShadowX + ":shadowy=" + textShadowY : "";
            String textLineSpacingCmd = textLineSpacing != 0 ? ":line_spacing=" + textLineSpacing : "";

            // The text is read from textfile, the font comes from FileUtils.getFontPath(fontFile),
            // and the colour is the #RRGGBB string.
            String textInOutAnimEffect = ",drawtext=textfile=" + textFilePath + ":fontsize=" + (int) textSize + textBackgroundOpacityCmd + textShadowOpacityCmd + textLineSpacingCmd + ":fontfile=" + FileUtils.getFontPath(fontFile) + ":fontcolor=" + textColor + textInFadeAnimEffect + textSelectAlign + textYDrawAnimEffect + textInDuration;
            TextAnimationResult textAnimationValue = new TextAnimationResult();
            textAnimationValue.setX(textX);
            textAnimationValue.setY(textY);
            textAnimationValue.setCommand(textInOutAnimEffect);
            // The result object only carries the values; x and y come back as textX and textY.
            int textX_ = textAnimationValue.getX();
            int textY_ = textAnimationValue.getY();

            // The logo command is built around the text filter and holds the input and output
            // paths, so it is the complete export command.
            ImageAnimationResult imageAnimationValue = buildImageAnimationCommand(imageInTime, imageOutTime, textAnimationValue.getCommand(), inputVideoPath, outputVideoPath, bitrate, W, H);

            VideoJson exportVideoJson = new VideoJson();
            exportVideoJson.setVideoInputUrl(this.videoUrl);
            exportVideoJson.setVideoDuration(this.videoDuration);
            exportVideoJson.setVideoHeight(H);
            exportVideoJson.setVideoWidth(W);

            // A centre is half the overlay size plus its position. Example: width 480 at x 220
            // gives a centre x of 460. The picker callback later reads the saved centre to place a
            // resized logo.
            int imageCenterX = imageAnimationValue.getWidth().intValue() / 2 + imageAnimationValue.getX();
            int imageCenterY = imageAnimationValue.getHeight().intValue() / 2 + imageAnimationValue.getY();

            // Without a logo JSON from the intent, the logo layout is not recorded in the export
            // data.
            if (logoJson != null) {
                logoJson.setCompanyLogo(imagePath);
                logoJson.setImgHeight(imageAnimationValue.getHeight());
                logoJson.setImgWidth(imageAnimationValue.getWidth());
                logoJson.setImgCenterX(imageCenterX);
                logoJson.setImgCenterY(imageCenterY);
                logoJson.setImgX(imageAnimationValue.getX());
                logoJson.setImgY(imageAnimationValue.getY());
                logoJson.setImgInAnim1Name(imageInAnim1Name);
                logoJson.setImgInAnim2Name(imageInAnim2Name);
                logoJson.setImgOutAnim1Name(imageOutAnim1Name);
                logoJson.setImgInAnim1Time(imageInAnim1Time);
                logoJson.setImgInAnim2Time(imageInAnim2Time);
                logoJson.setImgOutAnim1Time(imageOutAnim1Time);
                logoJson.setImgInTime(imageInTime);
                logoJson.setImgOutTime(imageOutTime);
            }

            int textCenterX = textWidth / 2 + textX_;

            // The sticker is refilled from the fields so that the saved template reopens with the
            // same text, style and timing.
            textSticker.setUserText(userText);
            textSticker.setTagText("Add Text 1");
            textSticker.setTextX(textX_);
            textSticker.setTextY(textY_);
            textSticker.setTextCenterX(textCenterX);
            textSticker.setTextWidth(textWidth);
            textSticker.setTextBkgBorderWidth(20);
            textSticker.setTextAlignment(textAlignment);
            textSticker.setTextBkgColor(textBkgColor);
            textSticker.setTextColor(textColor);
            textSticker.setTextShadowX(textShadowX);
            textSticker.setTextShadowY(textShadowY);
            textSticker.setTextShadowColor(textShadowColor);
            textSticker.setTextSize((int) textSize);
            textSticker.setTextLineSpacing(textLineSpacing);
            textSticker.setFontFile(fontFile);
            textSticker.setFontName(FileUtils.getFileName(fontFile));
            textSticker.setTextInTime(textInTime);
            textSticker.setTextOutTime(textOutTime);
            textSticker.setTextInAnim1Name(textInAnim1Name);
            textSticker.setTextInAnim2Name(textInAnim2Name);

            textSticker.setTextOutAnim1Name(textOutAnim1Name);
            textSticker.setTextInAnim1Time(textInAnim1Time);
            textSticker.setTextInAnim2Time(textInAnim2Time);
            textSticker.setTextOutAnim1Time(textOutAnim1Time);

            // The exported text list holds this one sticker only.
            ArrayList<TextJson> list = new ArrayList<>();
            list.add(textSticker);

            // The sample URL is derived from the output path through FileUtils.getSamplePath, and
            // the size is the template's, not W by H.
            IntroMakerJson exportIntroData = new IntroMakerJson();
            exportIntroData.setSampleVideoUrl(FileUtils.getSamplePath(outputVideoPath));
            exportIntroData.setVideoHeight((int) this.videoHeight);
            exportIntroData.setVideoWidth((int) this.videoWidth);
            exportIntroData.setVideoJson(exportVideoJson);
            exportIntroData.setLogoJson(logoJson);
            exportIntroData.setTextJson(list);

            // The template points its sample image and its video file at the export output and
            // sets its three flags to 1.
            String exportCommand = imageAnimationValue.getCommand();
            IntroTemplate template = new IntroTemplate();
            template.setVideoAnimation(exportIntroData);
            template.setWidth(videoWidth);
            template.setHeight(videoHeight);
            template.setSampleImg(FileUtils.getSamplePath(outputVideoPath));
            template.setVideoFile(outputVideoPath);
            template.setIsZipData(1);
            template.setIsOffline(1);
            template.setIsFree(1);
            // Split on single spaces, so every argument, file paths included, must be free of
            // spaces.
            String[] exportArgs = exportCommand.split(" ");
            if (exportArgs.length != 0) {
                try {
                    // isExporting is set before the dialog opens, so onResume does not restart
                    // playback during the export. ExportLogCallback goes into Config.a, and
                    // ExportCompleteCallback receives the template and the output path.
                    isExporting = true;
                    exportProgress = 0;
                    Config.d();
                    showExportDialog();
                    exportStartTime = System.currentTimeMillis();
                    Config.a = new ExportLogCallback(this);
                    zv.b(exportArgs, new ExportCompleteCallback(this, template, outputVideoPath));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Playback is retried with videoPath for counts 0 to 10, which is eleven times. The next
        // error reports the failure and sets the count back to 0, and nothing else resets it.
        if (playerErrorCount > 10) {
            if (error != null) {
                String rendererName = "Getting NULL";
                String rendererFormat = "Getting NULL";
                String userFriendlyText = "";
                String message = "";
                // Source, renderer and unexpected errors take their messages from the matching
                // cause. Renderer errors also fill in the name and format, which otherwise stay
                // "Getting NULL".
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        IOException ioException = error.getSourceException();
                        userFriendlyText = ioException.getLocalizedMessage();
                        message = ioException.getMessage();
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        Exception rendererException = error.getRendererException();
                        Format format = error.rendererFormat;
                        if (format != null && format.toString() != null && error.rendererFormat.toString().length() > 0)
                            rendererFormat = error.rendererFormat.toString();
                        if (error.rendererName != null && error.rendererName.length() > 0)
                            rendererName = error.rendererName;
                        userFriendlyText = rendererException.getLocalizedMessage();
                        message = rendererException.getMessage();
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        RuntimeException unexpectedException = error.getUnexpectedException();
                        userFriendlyText = unexpectedException.getLocalizedMessage();
                        message = unexpectedException.getMessage();
                        break;
                    case ExoPlaybackException.TYPE_REMOTE:
                        userFriendlyText = error.getLocalizedMessage();
                        message = error.getMessage();
                        break;
                }
                // The user message appears only while playerView is still set.
                try {
                    if (playerView != null) {
                        Snackbar.make(playerView, "We encountered a problem while processing the video. Please try again.", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Reports the details of the black screen issue
                String report = AppUtils.buildErrorReport("Videoview Blackscreen issue : IntroMakerEditActivity", "onPlayerError()",
                        "videoview setOnErrorListener()", error.getMessage(), error.type,
                        getString(R.string.app_name),
                        "Video path start with http : " + videoPath + "\n Is Video path exist ? " + FileUtils.isFileExist(videoPath)
                                + "\n Error rendererName : " + rendererName + "\n Error rendererFormat : " + rendererFormat
                                + "\n Error LocalizedMessage : " + userFriendlyText + "\n Error Message : " + message);
                // The report holds the video path, whether that file exists, the renderer details
                // and both messages, and it is recorded in Crashlytics as a new Exception.
                FirebaseCrashlytics.getInstance().recordException(new Exception(report));
            }
            playerErrorCount = 0;
        } else {
            playVideo(videoPath);
            playerErrorCount++;
        }
    }

    /**
     * Does nothing; state changes need no handling on this screen.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {

    }


}
