// Stand-in (stubs/): the crop module's ffmpeg wrapper, which no registry serves. It runs Debian's
// ffmpeg on the given arguments for real (see FfmpegTask).
package unnamed;

import android.content.Context;

import java.io.File;

public class FfmpegHelper {
    private static final FfmpegHelper INSTANCE = new FfmpegHelper();

    public static FfmpegHelper getInstance(Context context) {
        return INSTANCE;
    }

    // True when an ffmpeg program is on the PATH.
    public boolean isSupported() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, "ffmpeg").canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }

    // seconds is the length being exported; the arguments already say all that ffmpeg needs.
    public FfmpegTask execute(String[] args, FfmpegResponseHandler handler, float seconds) {
        return new FfmpegTask(args, handler);
    }
}
