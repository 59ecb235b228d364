/*
 * Builds the editor's input: an IntroMakerJson holding a video part, a logo part and a single text
 * entry, wrapped in the intent extras the activity reads. Only the logo's second in-animation is
 * left to the caller. template creates the data, intent makes a fresh video and adds the extras,
 * and open sets the activity up with the Left To Right animation.
 */
package com.ui.intromaker;

import android.content.Intent;
import com.videomaker.postermaker.TestSupport;
import java.io.File;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unnamed.IntroMakerJson;
import unnamed.LogoJson;
import unnamed.TextJson;
import unnamed.VideoJson;

/** An intro template built in code on a 1280x720, 6 s video made with ffmpeg, and the editor's intent for it. */
final class Templates {
    private Templates() { }

    static IntroMakerJson template(File video, String logoAnimation) throws Exception {
        VideoJson videoJson = new VideoJson();
        videoJson.setVideoInputUrl(video.getPath());
        // The duration is in milliseconds, matching the 6 s video, while the animation and in/out
        // times below are in seconds.
        videoJson.setVideoDuration(6000);
        LogoJson logo = new LogoJson();
        // A 200x100 PNG logo sits at 100,50 with its centre x at 300, which the logo tests use to
        // centre a replaced image.
        logo.setCompanyLogo(TestSupport.image(200, 100, "png").getPath());
        logo.setImgWidth(200);
        logo.setImgHeight(100);
        logo.setImgX(100);
        logo.setImgY(50);
        logo.setImgCenterX(300);
        logo.setImgInAnim1Name("Fade In");
        logo.setImgInAnim2Name(logoAnimation);
        logo.setImgOutAnim1Name("Fade Out");
        logo.setImgInAnim1Time(1);
        logo.setImgInAnim2Time(2);
        logo.setImgOutAnim1Time(1);
        logo.setImgInTime(0);
        // The logo is on screen from 0 to 5 s and the text from 1 to 5 s.
        logo.setImgOutTime(5);
        TextJson text = new TextJson();
        text.setTagText("Company Name");
        text.setUserText("Hello Intro");
        text.setTextColor("#FFFFFF");
        text.setTextSize(48);
        // The font path is resolved against the working directory, so the tests must run from the
        // project root.
        text.setFontFile(new File("src/main/assets/fonts/DejaVuSerif.ttf").getAbsolutePath());
        text.setTextX(100);
        text.setTextY(500);
        text.setTextWidth(600);
        text.setTextAlignment(2);
        text.setTextInAnim1Name("Fad In");
        text.setTextInAnim2Name("Bottom To Top");
        text.setTextOutAnim1Name("Fade Out");
        text.setTextInAnim1Time(1);
        text.setTextInAnim2Time(2);
        text.setTextOutAnim1Time(1);
        text.setTextInTime(1);
        text.setTextOutTime(5);
        IntroMakerJson intro = new IntroMakerJson();
        intro.setVideoWidth(1280);
        intro.setVideoHeight(720);
        intro.setVideoJson(videoJson);
        intro.setLogoJson(logo);
        // List.of gives an immutable list, so it is copied into an ArrayList.
        intro.setTextJson(new ArrayList<>(java.util.List.of(text)));
        return intro;
    }

    static Intent intent(String logoAnimation) throws Exception {
        // Each call makes a new 1280x720, 6 s video.
        File video = TestSupport.video(1280, 720, 6);
        return new Intent(RuntimeEnvironment.getApplication(), IntroMakerEditActivity.class)
                .putExtra("intro_maker_json", template(video, logoAnimation))
                .putExtra("vid_path", video.getPath())
                .putExtra("image_ratio_width", 1280f)
                .putExtra("image_ratio_height", 720f)
                .putExtra("aspec_ratio", "16:9")
                .putExtra("re_edit_id", -1);
    }

    static ActivityController<IntroMakerEditActivity> open() throws Exception {
        // setup takes the activity through create, start and resume, and the controller is
        // returned so tests can pause and resume it.
        return Robolectric.buildActivity(IntroMakerEditActivity.class, intent("Left To Right")).setup();
    }
}
