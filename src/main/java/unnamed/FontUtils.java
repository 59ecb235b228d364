package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FontUtils {

    // Copies an asset font ("fonts/x.ttf") into the app's fonts folder once and returns the copy's
    // path, which drawtext can open; the asset path stays when the copy fails.
    public static String copyAssetFont(Context context, String assetPath, StorageHelper storageHelper) {
        File folder = new File(storageHelper.getRootFolder(), "fonts");
        File font = new File(folder, new File(assetPath).getName());
        // An existing copy is reused as is, matched by file name alone.
        if (!font.exists()) {
            folder.mkdirs();
            try {
                StorageHelper.copy(context.getAssets().open(assetPath), font.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed so the next call tries again instead of reusing it.
                font.delete();
                return assetPath;
            }
        }
        return font.getAbsolutePath();
    }
}
