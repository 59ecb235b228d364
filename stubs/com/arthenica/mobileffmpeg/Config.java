// Stand-in (stubs/) for mobile-ffmpeg's Config, which no registry serves and whose native code cannot
// load on the JVM. Runs go through unnamed.zv, which starts Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FfmpegTask;
import unnamed.cw;
import unnamed.dw;

public class Config {
    // The log callback: after d(), every ffmpeg log line goes to it.
    public static cw a;
    private static volatile boolean redirection = false;
    private static final Map<Long, FfmpegTask> RUNNING = new ConcurrentHashMap<>();

    // Enables the redirection of ffmpeg's log lines to the log callback.
    public static void d() {
        redirection = true;
    }

    // Stops the run with that id, or every run for 0; each stopped run ends with return code 255.
    public static void nativeFFmpegCancel(long executionId) {
        for (Map.Entry<Long, FfmpegTask> run : RUNNING.entrySet()) {
            if (executionId == 0 || run.getKey() == executionId) {
                run.getValue().killRunningProcess();
            }
        }
    }

    public static void log(String line) {
        cw callback = a;
        if (redirection && callback != null) {
            callback.a(new dw(line));
        }
    }

    public static void started(long executionId, FfmpegTask task) {
        RUNNING.put(executionId, task);
    }

    public static void ended(long executionId) {
        RUNNING.remove(executionId);
    }
}
