package unnamed;

import android.content.Context;

/** The logo's animations on the editor's preview; the editor makes one for its screen. */
public class ImageAnimator {
    private final Context context;

    public ImageAnimator(Context context) {
        this.context = context;
    }
}
