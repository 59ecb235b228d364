package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The crop screen's stored sizes: the crop width and height the screen was last opened with, and the
 * initial width and height, kept in SharedPreferences.
 */
public class CropSettings {
    /**
     * Null until init runs; getInstance returns null before that.
     */
    private static CropSettings instance;
    private final SharedPreferences preferences;

    private CropSettings(Context context) {
        preferences = context.getSharedPreferences("crop_settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        instance = new CropSettings(context.getApplicationContext());
    }

    public static CropSettings getInstance() {
        return instance;
    }

    public float getWidth() {
        // All getters give 0 for a value never stored.
        return preferences.getFloat("width", 0f);
    }

    public void setWidth(float width) {
        // apply writes in the background, but reads in this process see the new value at once.
        preferences.edit().putFloat("width", width).apply();
    }

    public float getHeight() {
        return preferences.getFloat("height", 0f);
    }

    public void setHeight(float height) {
        preferences.edit().putFloat("height", height).apply();
    }

    public float getInitialWidth() {
        // The initial sizes are only read in this class.
        return preferences.getFloat("initial_width", 0f);
    }

    public float getInitialHeight() {
        return preferences.getFloat("initial_height", 0f);
    }
}
