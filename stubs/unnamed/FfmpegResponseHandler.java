// Stand-in (stubs/): the callbacks of the crop module's ffmpeg wrapper, which no registry serves.
// FfmpegTask calls them on the main thread.
package unnamed;

public interface FfmpegResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
