// Stand-in (stubs/) for mobile-ffmpeg's FFmpeg entry point, which no registry serves and whose native
// code cannot load on the JVM: b() runs Debian's ffmpeg on the arguments off the main thread, hands
// each log line to Config.a and the return code to the callback on the main thread.
package unnamed;

import com.arthenica.mobileffmpeg.Config;

import java.util.concurrent.atomic.AtomicLong;

public class zv {
    private static final AtomicLong EXECUTION_IDS = new AtomicLong(3000);

    public static long b(String[] args, final yv callback) {
        final long executionId = EXECUTION_IDS.incrementAndGet();
        final FfmpegTask[] task = new FfmpegTask[1];
        task[0] = new FfmpegTask(args, new FfmpegResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String line) {
                Config.log(line);
            }

            @Override
            public void onSuccess(String output) {
            }

            @Override
            public void onFailure(String output) {
            }

            @Override
            public void onFinish() {
                Config.ended(executionId);
                callback.a(executionId, task[0].returnCode);
            }
        });
        Config.started(executionId, task[0]);
        return executionId;
    }
}
