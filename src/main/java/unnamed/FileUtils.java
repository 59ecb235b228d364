package unnamed;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    // Every Android device has it; drawtext uses it for a sticker without a font of its own.
    private static final String SYSTEM_FONT = "/system/fonts/Roboto-Regular.ttf";

    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // "clip.mp4" gives "mp4"; a path without a dot gives "".
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    // Deletes the files in a temp folder; null means the TextFiles folder that the export writes.
    public static void clearTempFiles(String folder) {
        File dir = folder != null ? new File(folder) : new File(Environment.getExternalStorageDirectory(), "TextFiles");
        // listFiles gives null for a missing folder. Only direct entries are deleted, and the
        // folder itself stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // The font file drawtext loads: the sticker's own, without a file:// scheme, or the system font.
    public static String getFontPath(String fontFile) {
        if (fontFile == null || fontFile.isEmpty()) {
            return SYSTEM_FONT;
        }
        return fontFile.startsWith("file://") ? fontFile.substring("file://".length()) : fontFile;
    }

    public static String getFileName(String path) {
        // Null gives an empty name.
        return path == null ? "" : new File(path).getName();
    }

    // The sample image that goes with a video: the same path with a .jpg ending.
    public static String getSamplePath(String videoPath) {
        int dot = videoPath.lastIndexOf('.');
        // "/v/clip.mp4" gives "/v/clip.jpg"; a path without a dot just gains ".jpg".
        return (dot < 0 ? videoPath : videoPath.substring(0, dot)) + ".jpg";
    }

    public static boolean isFileExist(String path) {
        // Null counts as not existing.
        return path != null && new File(path).exists();
    }
}
