/*
 * Root of the serialized template, holding a video part, a logo part and a list of text parts;
 * each nested type implements Serializable, as it must for the whole object to serialize. No
 * serialVersionUID is declared, so adding, removing or retyping a field changes the computed one,
 * and copies serialized earlier then fail to read.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** An intro template: the video, the logo and the text stickers laid over it. */
public class IntroMakerJson implements Serializable {
    private String sampleVideoUrl;
    private Integer videoWidth = 0;
    private Integer videoHeight = 0;
    private VideoJson videoJson;
    private LogoJson logoJson;
    /**
     * Starts as an empty list, not null; the getter hands out the live list, so edits made through
     * it change this template.
     */
    private ArrayList<TextJson> textJson = new ArrayList<>();

    public void setSampleVideoUrl(String sampleVideoUrl) {
        this.sampleVideoUrl = sampleVideoUrl;
    }

    public Integer getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public Integer getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public VideoJson getVideoJson() {
        return videoJson;
    }

    public void setVideoJson(VideoJson videoJson) {
        this.videoJson = videoJson;
    }

    public LogoJson getLogoJson() {
        return logoJson;
    }

    public void setLogoJson(LogoJson logoJson) {
        this.logoJson = logoJson;
    }

    public ArrayList<TextJson> getTextJson() {
        return textJson;
    }

    public void setTextJson(ArrayList<TextJson> textJson) {
        this.textJson = textJson;
    }
}
