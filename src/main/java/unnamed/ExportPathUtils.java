package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExportPathUtils {

    // The folder saved intros go to, made when missing.
    public static String getExportFolder(Context context, StorageHelper storageHelper) {
        File folder = new File(storageHelper.getRootFolder(), Environment.DIRECTORY_MOVIES);
        // An existing folder is fine, and the result of mkdirs is not checked.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
