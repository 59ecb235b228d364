package net.garvedex.videcrop;

import com.videomaker.postermaker.TestSupport;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the crop screen as its host does: VideoCropActivity.createIntent on a video made with ffmpeg,
 * then a PNG of the screen at target/crop-screen.png. Run: mvn -q test -Dtest=VideoCropLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCropLauncher {
    @Test
    public void start() throws Exception {
        File video = TestSupport.video(640, 360, 8);
        TestSupport.registerMetadata(video);
        // A fixed path, so an export started from this screen overwrites the previous one.
        File output = new File("target/cropped.mp4").getAbsoluteFile();
        VideoCropActivity activity = Robolectric.buildActivity(VideoCropActivity.class,
                VideoCropActivity.createIntent(RuntimeEnvironment.getApplication(), video.getPath(), output.getPath(), 9f, 16f))
                .setup().get();
        // The condition never holds: this only runs the real threads and the looper for 2 s so the
        // video loads and draws before the screenshot.
        TestSupport.idleUntil(() -> false, 100, 2000);
        TestSupport.screenshot(activity, "crop-screen");
    }
}
