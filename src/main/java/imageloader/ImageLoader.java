package imageloader;

import android.content.Context;
import android.os.Handler;

import com.tormelin.apilib.imageloader.IImageLoader;

import imagecallback.BitmapLoadCallback;

/**
 * The app's image loader: IImageLoader plus loads that answer through a BitmapLoadCallback,
 * delivered on the main thread (or on the given handler).
 */
public interface ImageLoader extends IImageLoader {

    void getBitmap(Context context, String url, BitmapLoadCallback callback);

    void getBitmap(Handler handler, String url, BitmapLoadCallback callback);
}
