package unnamed;

import android.content.Context;

/** The text's animator; the editor only makes one for its screen. */
public class TextAnimator {
    public TextAnimator(Context context) {
    }
}
