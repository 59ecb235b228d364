/*
 * Plain serializable holder for the logo: file path, box size and offsets, a centre point, up to
 * two entry animations and one exit animation each as a name paired with an int time, and overall
 * in and out times. No serialVersionUID is declared, so changing the fields stops copies
 * serialized earlier from being read.
 */
package unnamed;

import java.io.Serializable;

/** The template's logo: image file, size, position, and its in and out animations (names and seconds). */
public class LogoJson implements Serializable {
    private String companyLogo;
    /**
     * Boxed sizes default to 0, but the setters take Integer, so a null can be stored and would
     * throw NullPointerException where the value is unboxed.
     */
    private Integer imgWidth = 0;
    private Integer imgHeight = 0;
    /**
     * Primitive offsets default to 0 when the template never sets them.
     */
    private int imgX;
    private int imgY;
    /**
     * The centre X has a getter, but the centre Y has only a setter, so nothing in this class
     * reads it back.
     */
    private int imgCenterX;
    private int imgCenterY;
    /**
     * Animation names stay null until set, so code comparing them must handle the unset case.
     */
    private String imgInAnim1Name;
    private String imgInAnim2Name;
    private String imgOutAnim1Name;
    /**
     * Each time defaults to 0 and pairs with the name of the same number and direction.
     */
    private int imgInAnim1Time;
    private int imgInAnim2Time;
    private int imgOutAnim1Time;
    private int imgInTime;
    private int imgOutTime;

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public Integer getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(Integer imgWidth) {
        this.imgWidth = imgWidth;
    }

    public Integer getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(Integer imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgX() {
        return imgX;
    }

    public void setImgX(int imgX) {
        this.imgX = imgX;
    }

    public int getImgY() {
        return imgY;
    }

    public void setImgY(int imgY) {
        this.imgY = imgY;
    }

    public int getImgCenterX() {
        return imgCenterX;
    }

    public void setImgCenterX(int imgCenterX) {
        this.imgCenterX = imgCenterX;
    }

    public void setImgCenterY(int imgCenterY) {
        this.imgCenterY = imgCenterY;
    }

    public String getImgInAnim1Name() {
        return imgInAnim1Name;
    }

    public void setImgInAnim1Name(String imgInAnim1Name) {
        this.imgInAnim1Name = imgInAnim1Name;
    }

    public String getImgInAnim2Name() {
        return imgInAnim2Name;
    }

    public void setImgInAnim2Name(String imgInAnim2Name) {
        this.imgInAnim2Name = imgInAnim2Name;
    }

    public String getImgOutAnim1Name() {
        return imgOutAnim1Name;
    }

    public void setImgOutAnim1Name(String imgOutAnim1Name) {
        this.imgOutAnim1Name = imgOutAnim1Name;
    }

    public int getImgInAnim1Time() {
        return imgInAnim1Time;
    }

    public void setImgInAnim1Time(int imgInAnim1Time) {
        this.imgInAnim1Time = imgInAnim1Time;
    }

    public int getImgInAnim2Time() {
        return imgInAnim2Time;
    }

    public void setImgInAnim2Time(int imgInAnim2Time) {
        this.imgInAnim2Time = imgInAnim2Time;
    }

    public int getImgOutAnim1Time() {
        return imgOutAnim1Time;
    }

    public void setImgOutAnim1Time(int imgOutAnim1Time) {
        this.imgOutAnim1Time = imgOutAnim1Time;
    }

    public int getImgInTime() {
        return imgInTime;
    }

    public void setImgInTime(int imgInTime) {
        this.imgInTime = imgInTime;
    }

    public int getImgOutTime() {
        return imgOutTime;
    }

    public void setImgOutTime(int imgOutTime) {
        this.imgOutTime = imgOutTime;
    }
}
