package unnamed;

import android.content.Context;

/** The text's animations on the editor's preview; the editor makes one for its screen. */
public class TextAnimator {
    private final Context context;

    public TextAnimator(Context context) {
        this.context = context;
    }
}
