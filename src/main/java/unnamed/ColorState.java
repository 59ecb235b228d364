package unnamed;

import android.graphics.Color;

/** The colours last picked for the text, its background and its shadow; the colour picker starts on them. */
public class ColorState {
    /**
     * These are static fields: one set for the whole process, back to these defaults when it
     * restarts.
     */
    public static int textColor = Color.BLACK;
    public static int backgroundColor = Color.TRANSPARENT;
    public static int shadowColor = Color.BLUE;
}
