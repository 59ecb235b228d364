// Stand-in (stubs/) for the app's ad service, which is not rebuilt here: it loads no ad, so the ad
// slot it is given stays empty.
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadNativeAd(Activity activity, FrameLayout adSlot, View adCard, int adType, boolean showLoader, boolean hideOnFailure) {
        adSlot.removeAllViews();
        Log.i("AdManager", "no ad service here: the ad slot stays empty");
    }
}
