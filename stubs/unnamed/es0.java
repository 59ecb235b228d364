// Stand-in (stubs/) for the image picker library (not served). j() asks the system for an image with
// request 3111; i(data) reads what the host handed back, off the main thread, and calls o.w(images),
// or o.a(message) when it cannot be read.
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class es0 {
    public is0 o;
    // k: read each image's width and height; j: allow picking several images
    public boolean k = false;
    public boolean j = false;
    private final Activity activity;

    public es0(Activity activity) {
        this.activity = activity;
    }

    public void j() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, j);
        activity.startActivityForResult(intent, 3111);
    }

    public void i(final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int index = 0; index < clip.getItemCount(); index++) {
                        uris.add(clip.getItemAt(index).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                List<ns0> images = new ArrayList<>();
                try {
                    for (Uri uri : uris) {
                        images.add(read(uri));
                    }
                } catch (IOException e) {
                    o.a(e.getMessage());
                    return;
                }
                o.w(images);
            }
        }, "image-picker").start();
    }

    // A content Uri is copied into the cache folder, since the image has no path of its own there.
    private ns0 read(Uri uri) throws IOException {
        ns0 image = new ns0();
        if ("content".equals(uri.getScheme())) {
            image.k = uri.getLastPathSegment();
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    image.k = cursor.getString(0);
                }
            }
            File copy = new File(activity.getCacheDir(), image.k);
            StorageHelper.copy(activity.getContentResolver().openInputStream(uri), copy.getAbsolutePath());
            image.c = copy.getAbsolutePath();
        } else {
            image.c = new File(uri.getPath()).getAbsolutePath();
            image.k = new File(image.c).getName();
        }
        image.e = new File(image.c).length();
        if (k) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.c, bounds);
            image.r = bounds.outWidth;
            image.s = bounds.outHeight;
        }
        return image;
    }
}
