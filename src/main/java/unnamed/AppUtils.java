/*
 * Two helpers: one tells whether an activity can still show UI, one joins error details into a
 * multi-line report.
 */
package unnamed;

import android.app.Activity;

public class AppUtils {

    public static boolean isActivityAlive(Activity activity) {
        // False for null, or once the activity is finishing or destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // One text that describes an error for the crash report.
    public static String buildErrorReport(String title, String method, String source, String errorMessage, int errorType, String appName, String details) {
        return title + "\nMethod: " + method + "\nSource: " + source + "\nError message: " + errorMessage
                + "\nError type: " + errorType + "\nApp: " + appName + "\n" + details;
    }
}
