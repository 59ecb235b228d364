package unnamed;

import android.graphics.Typeface;

/** What the text style panel (AddTextFragment) asks of the editor. */
public interface TextEditListener {
    void onFragmentClosed(int value);

    // type 0 text, 1 background, 2 shadow
    void onTextColorPickerRequested(int type);

    void onColorPickerRequested(int type);

    /**
     * Colours arrive as ints here, while TextJson stores them as strings.
     */
    void onTextColorChanged(int color);

    void onBackgroundColorChanged(int color);

    void onShadowColorChanged(int color);

    // type 0 text colour, 1 background colour
    void onColorReset(int type);

    void onShadowXChanged(int shadowX);

    void onShadowYChanged(int shadowY);

    void onShadowReset();

    /**
     * A float here, while TextJson stores line spacing as an int.
     */
    void onLineSpacingChanged(float lineSpacing);

    void onTextStyleReset();

    void onFontChanged(int position, String fontPath, Typeface typeface);
}
