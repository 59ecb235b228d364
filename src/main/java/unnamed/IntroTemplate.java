/*
 * Wraps an IntroMakerJson with its size as floats, the sample image and video file paths, and
 * three int flags.
 */
package unnamed;

import java.io.Serializable;

/** A saved intro as the template list keeps it: the edited template, its exported video and sample image. */
public class IntroTemplate implements Serializable {
    /**
     * This field serializes only because IntroMakerJson and its parts are Serializable; a
     * non-serializable field here would make writing the object fail.
     */
    private IntroMakerJson videoAnimation;
    private float width;
    private float height;
    private String sampleImg;
    private String videoFile;
    private int isZipData;
    private int isOffline;
    private int isFree;

    /**
     * Only setters are declared, so nothing in this class reads the values back.
     */
    public void setVideoAnimation(IntroMakerJson videoAnimation) {
        this.videoAnimation = videoAnimation;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public void setIsZipData(int isZipData) {
        this.isZipData = isZipData;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }
}
