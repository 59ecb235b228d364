/*
 * Wraps file work under the app's own folder: choose a root, create and delete folder trees, and
 * copy files through a fixed buffer.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's own storage folder, and the file work done in it. */
public class StorageHelper {
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    public String getRootFolder() {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder stands in.
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    public void deleteFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, so a file skips the loop; children go first
        // because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void createFolder(String path) {
        new File(path).mkdirs();
    }

    public boolean copyFile(String from, String to) {
        try {
            // A missing source makes the stream's constructor throw FileNotFoundException, an
            // IOException, so the method returns false instead of throwing.
            copy(new FileInputStream(from), to);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Writes the stream into the file at path, and closes it.
    public static void copy(InputStream in, String path) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end, and only the bytes read are written, so a 20000-byte
            // file goes out as 8192, 8192 and 3616.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
