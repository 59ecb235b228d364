package unnamed;

import android.content.Context;

/** The logo's animator; the editor only makes one for its screen. */
public class ImageAnimator {
    public ImageAnimator(Context context) {
    }
}
