package com.videomaker.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Media made with Debian's ffmpeg, and waits on Robolectric's main looper, for tests and launchers. */
public final class TestSupport {
    private TestSupport() { }

    /** Runs a program and returns its standard output; fails the test when it fails. */
    public static String run(String... command) throws Exception {
        // Standard error is read apart, so only standard output is returned and errors appear only
        // in the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit code fails the test, with the command line and its error output as the
        // message.
        assertEquals(String.join(" ", command) + "\n" + err, 0, process.waitFor());
        // Trimmed, so the trailing newline never reaches comparisons such as size().
        return out.trim();
    }

    /** An mp4 of ffmpeg's test pattern (testsrc2, the quicker one), made once under target/test-media. */
    public static File video(int width, int height, int seconds) throws Exception {
        // The name holds size and length, so each kind of video is made once and reused across
        // runs; an existing file is never rebuilt.
        File file = new File("target/test-media/testsrc_" + width + "x" + height + "_" + seconds + "s.mp4").getAbsoluteFile();
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // libx264 with yuv420p needs an even width and height.
            run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc2=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath());
        }
        return file;
    }

    /** An image of ffmpeg's test pattern (png, jpg ...), made once under target/test-media. */
    public static File image(int width, int height, String extension) throws Exception {
        File file = new File("target/test-media/image_" + width + "x" + height + "." + extension).getAbsoluteFile();
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // One frame is written; the extension picks the image format.
            run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height,
                    "-frames:v", "1", file.getPath());
        }
        return file;
    }

    /** "width,height" of a media file's first video stream, as ffprobe reads it. */
    public static String size(File media) throws Exception {
        // For example "640,360".
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", media.getPath());
    }

    /** Registers a video's real width, height and rotation with Robolectric, as a device would read them. */
    public static void registerMetadata(File video) throws Exception {
        List<String> wh = Arrays.asList(size(video).split(","));
        String rotation = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream_side_data=rotation", "-of", "csv=p=0", video.getPath());
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh.get(0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh.get(1));
        // ffprobe's rotation is negated and brought into 0..359: "-90" gives "90" and "90" gives
        // "270"; no side data gives "0".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                rotation.isEmpty() ? "0" : String.valueOf(Math.floorMod(-Integer.parseInt(rotation), 360)));
    }

    /** ExoPlayer's and ffmpeg's threads are real; the main looper and the clock are Robolectric's. */
    public static boolean idleUntil(BooleanSupplier done, long stepMs) throws InterruptedException {
        return idleUntil(done, stepMs, 60_000);
    }

    public static boolean idleUntil(BooleanSupplier done, long stepMs, long timeoutMs) throws InterruptedException {
        // The deadline uses wall-clock time because the looper's clock is simulated and only moves
        // when idleFor advances it.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The short real sleep gives ExoPlayer's and ffmpeg's own threads time to work between
            // looper steps.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        // Checked once more after the deadline, so the caller's assert sees the final state.
        return done.getAsBoolean();
    }

    /** Draws the activity's window into target/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality value; compress returns false when it cannot write.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen " + decor.getWidth() + "x" + decor.getHeight() + " -> " + png);
        return png;
    }
}
