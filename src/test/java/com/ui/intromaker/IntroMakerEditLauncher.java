package com.ui.intromaker;

import com.google.android.exoplayer2.Player;
import com.videomaker.postermaker.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.VideoPlayerManager;

/**
 * Starts the intro editor as its host does: a template built in code on a video made with ffmpeg,
 * then a PNG of the screen at target/editor-screen.png. Run: mvn -q test -Dtest=IntroMakerEditLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroMakerEditLauncher {
    @Test
    public void start() throws Exception {
        IntroMakerEditActivity activity = Templates.open().get();
        // Waits for the player to be ready so the screenshot shows a video frame and not an empty
        // player view.
        TestSupport.idleUntil(() -> VideoPlayerManager.getInstance().getPlayer().getPlaybackState() == Player.STATE_READY, 50);
        TestSupport.screenshot(activity, "editor-screen");
    }
}
