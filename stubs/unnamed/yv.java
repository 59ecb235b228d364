// Stand-in (stubs/) for mobile-ffmpeg's execute callback (not served): called on the main thread with
// the run's id and ffmpeg's return code (0 done, 255 cancelled).
package unnamed;

public interface yv {
    void a(long executionId, int returnCode);
}
