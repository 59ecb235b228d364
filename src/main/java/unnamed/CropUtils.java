/*
 * Two crop-screen helpers: one reduces a size to its simplest ratio text, one deletes a file.
 */
package unnamed;

import java.io.File;

public class CropUtils {

    // Reduces width:height by their greatest common divisor, e.g. 1920, 1080 gives "16:9".
    public static String getAspectRatio(int width, int height) {
        int a = width;
        int b = height;
        // Euclid's steps for 1920, 1080: 1080, 840, then 840, 240, then 240, 120, then 120, 0,
        // leaving 120.
        while (b != 0) {
            int rest = a % b;
            a = b;
            b = rest;
        }
        return (width / a) + ":" + (height / a);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
