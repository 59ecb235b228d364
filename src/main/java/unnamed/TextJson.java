/*
 * Plain serializable holder for one text sticker: tag and user strings, colour, background and
 * shadow settings, size, alignment, font, box position and width, overall in and out times, and up
 * to two entry animations and one exit animation with int times. No serialVersionUID is declared,
 * so changing the fields stops copies serialized earlier from being read.
 */
package unnamed;

import java.io.Serializable;

/** A text sticker of the template: text, style, position, and its in and out animations (names and seconds). */
public class TextJson implements Serializable {
    /**
     * Both texts are null until set.
     */
    private String tagText;
    private String userText;
    /**
     * The colour starts as the hex string for black, so a sticker whose colour is never set still
     * has a value that parses as a colour.
     */
    private String textColor = "#000000";
    /**
     * Background and shadow colours start empty rather than null, so string methods can be called
     * on them without a null check.
     */
    private String textBkgColor = "";
    /**
     * No getter is declared, so the border width is set but never read back by this class.
     */
    private int textBkgBorderWidth;
    private String textShadowColor = "";
    /**
     * Shadow offsets are ints that default to 0.
     */
    private int textShadowX;
    private int textShadowY;
    private int textLineSpacing;
    /**
     * Boxed size defaulting to 0; setTextSize takes an int, so this setter cannot store null.
     */
    private Integer textSize = 0;
    /**
     * Alignment is a plain int, and this class fixes no set of allowed values.
     */
    private int textAlignment;
    /**
     * The font file starts empty rather than null; fontName has only a setter.
     */
    private String fontFile = "";
    private String fontName;
    private int textX;
    private int textY;
    private int textWidth;
    /**
     * The centre X has only a setter, like the border width and the font name.
     */
    private int textCenterX;
    /**
     * The overall in and out times and each animation time default to 0 until set.
     */
    private int textInTime;
    private int textOutTime;
    /**
     * Animation names default to null, so code comparing them must handle the unset case.
     */
    private String textInAnim1Name;
    private String textInAnim2Name;
    private String textOutAnim1Name;
    private int textInAnim1Time;
    private int textInAnim2Time;
    private int textOutAnim1Time;

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextBkgColor() {
        return textBkgColor;
    }

    public void setTextBkgColor(String textBkgColor) {
        this.textBkgColor = textBkgColor;
    }

    public void setTextBkgBorderWidth(int textBkgBorderWidth) {
        this.textBkgBorderWidth = textBkgBorderWidth;
    }

    public String getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public int getTextShadowX() {
        return textShadowX;
    }

    public void setTextShadowX(int textShadowX) {
        this.textShadowX = textShadowX;
    }

    public int getTextShadowY() {
        return textShadowY;
    }

    public void setTextShadowY(int textShadowY) {
        this.textShadowY = textShadowY;
    }

    public int getTextLineSpacing() {
        return textLineSpacing;
    }

    public void setTextLineSpacing(int textLineSpacing) {
        this.textLineSpacing = textLineSpacing;
    }

    public Integer getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextX() {
        return textX;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }

    public int getTextY() {
        return textY;
    }

    public void setTextY(int textY) {
        this.textY = textY;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextCenterX(int textCenterX) {
        this.textCenterX = textCenterX;
    }

    public int getTextInTime() {
        return textInTime;
    }

    public void setTextInTime(int textInTime) {
        this.textInTime = textInTime;
    }

    public int getTextOutTime() {
        return textOutTime;
    }

    public void setTextOutTime(int textOutTime) {
        this.textOutTime = textOutTime;
    }

    public String getTextInAnim1Name() {
        return textInAnim1Name;
    }

    public void setTextInAnim1Name(String textInAnim1Name) {
        this.textInAnim1Name = textInAnim1Name;
    }

    public String getTextInAnim2Name() {
        return textInAnim2Name;
    }

    public void setTextInAnim2Name(String textInAnim2Name) {
        this.textInAnim2Name = textInAnim2Name;
    }

    public String getTextOutAnim1Name() {
        return textOutAnim1Name;
    }

    public void setTextOutAnim1Name(String textOutAnim1Name) {
        this.textOutAnim1Name = textOutAnim1Name;
    }

    public int getTextInAnim1Time() {
        return textInAnim1Time;
    }

    public void setTextInAnim1Time(int textInAnim1Time) {
        this.textInAnim1Time = textInAnim1Time;
    }

    public int getTextInAnim2Time() {
        return textInAnim2Time;
    }

    public void setTextInAnim2Time(int textInAnim2Time) {
        this.textInAnim2Time = textInAnim2Time;
    }

    public int getTextOutAnim1Time() {
        return textOutAnim1Time;
    }

    public void setTextOutAnim1Time(int textOutAnim1Time) {
        this.textOutAnim1Time = textOutAnim1Time;
    }
}
