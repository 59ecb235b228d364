/*
 * Serializable holder for the template's video: its input url, its length, and an export size that
 * is set but never read back here.
 */
package unnamed;

import java.io.Serializable;

/** The template's video: its input url, duration in milliseconds and export size. */
public class VideoJson implements Serializable {
    private String videoInputUrl;
    /**
     * Kept as a long, so lengths past Integer.MAX_VALUE milliseconds, about 24.8 days, still fit.
     */
    private long videoDuration;
    private int videoWidth;
    private int videoHeight;

    public String getVideoInputUrl() {
        return videoInputUrl;
    }

    public void setVideoInputUrl(String videoInputUrl) {
        this.videoInputUrl = videoInputUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
