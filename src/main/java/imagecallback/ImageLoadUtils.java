package imagecallback;

import android.graphics.Bitmap;

import java.io.File;

public class ImageLoadUtils {

    /** A bitmap from a file reaches the callback as loaded from that file's path; null counts as failed. */
    public static void onFileLoaded(BitmapLoadCallback callback, File file, Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        if (bitmap == null) {
            callback.onLoadFailed();
        } else {
            callback.onBitmapLoaded(file == null ? null : file.getAbsolutePath(), bitmap);
        }
    }
}
