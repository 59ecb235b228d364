// Stand-in (stubs/): one run of ffmpeg for the crop module's ffmpeg wrapper and for mobile-ffmpeg (zv),
// neither served by a registry. It runs Debian's ffmpeg on a background thread and hands its log
// lines, result and end to the handler on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegTask {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;
    private volatile boolean completed = false;
    private volatile boolean killed = false;
    // ffmpeg's exit code, 255 when the run was killed.
    volatile int returnCode = -1;

    FfmpegTask(final String[] args, final FfmpegResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(args, handler);
            }
        }, "ffmpeg").start();
    }

    private void execute(String[] args, final FfmpegResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        final StringBuilder output = new StringBuilder();
        int code;
        try {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(args));
            // A kill that comes first stops the run before ffmpeg starts and writes anything.
            synchronized (this) {
                if (killed) {
                    throw new InterruptedException("killed before the start");
                }
                process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String logLine = line;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(logLine);
                    }
                });
            }
            code = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e);
            code = 1;
        }
        returnCode = killed ? 255 : code;
        completed = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (returnCode == 0) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            }
        });
    }

    public boolean isProcessCompleted() {
        return completed;
    }

    // Kills ffmpeg and waits until it has gone, so its output file can be deleted right after.
    public void killRunningProcess() {
        Process running;
        synchronized (this) {
            killed = true;
            running = process;
        }
        if (running != null && running.isAlive()) {
            running.destroyForcibly();
            try {
                running.waitFor();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void cancelTask() {
        killRunningProcess();
    }
}
