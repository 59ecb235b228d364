// Stand-in (stubs/) for Firebase Crashlytics, whose server cannot be had here: it logs each report it
// is handed (tag FirebaseCrashlytics) and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "non-fatal report", throwable);
    }
}
