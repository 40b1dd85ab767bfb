package imagecallback;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of an image load. The loader calls onLoadStart, then onBitmapLoaded or onLoadFailed;
 * those pass on to onLoaded and onFailed, so a caller overrides the pair it likes.
 */
public interface BitmapLoadCallback {

    default void onLoadStart() {
    }

    default void onBitmapLoaded(String url, Bitmap bitmap) {
        onLoaded(url, bitmap);
    }

    default void onLoaded(String url, Bitmap bitmap) {
    }

    default void onLoadFailed() {
        onFailed();
    }

    default void onFailed() {
    }

    /** A bitmap read from a local file; handled like a loaded url by default. */
    default void onFileLoaded(File file, Bitmap bitmap) {
        ImageLoadUtils.onFileLoaded(this, file, bitmap);
    }
}
