package com.tormelin.reader.glideimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.commonlib.common.SystemConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imagecallback.BitmapLoadCallback;
import imageloader.ImageLoader;
import reader.changdu.com.reader.R;

/**
 * Loads images over HTTP into a file cache (the app's cache dir) and a memory cache, decodes them
 * off the main thread and hands them to views or callbacks on the main thread. A view shows only
 * the last url asked for it.
 */
public class GlideLoader implements ImageLoader {

    private static final GlideLoader INSTANCE = new GlideLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    private static String resolve(String url) {
        if (url != null && url.startsWith("/") && !new File(url).exists()) {
            return SystemConst.hostUrl1 + url;
        }
        return url;
    }

    private File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "img");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** Reads url (a local path or http address) through the caches; null when it cannot be had. */
    private Bitmap load(Context context, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = resolve(url);
        String key = url + "#" + width + "x" + height;
        Bitmap bitmap = memory.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(url);
        if (!file.exists()) {
            file = cacheFile(context, url);
            if (!file.exists() && !download(url, file)) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            options.inJustDecodeBounds = false;
        }
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null) {
            memory.put(key, bitmap);
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        if (!url.startsWith("http")) {
            return false;
        }
        HttpURLConnection connection = null;
        File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void into(String url, int width, int height, int defaultResID, int errorResID, ImageView view, DrawableFilter filter) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.image_loader_url, url);
        if (defaultResID != 0) {
            view.setImageResource(defaultResID);
        }
        Context context = view.getContext().getApplicationContext();
        executor.execute(() -> {
            Bitmap bitmap = load(context, url, width, height);
            mainHandler.post(() -> {
                if (!TextUtils.equals(url, (String) view.getTag(R.id.image_loader_url))) {
                    return;
                }
                if (bitmap == null) {
                    if (errorResID != 0) {
                        view.setImageResource(errorResID);
                    }
                    return;
                }
                Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                view.setImageDrawable(filter == null ? drawable : filter.applyFilter(drawable));
            });
        });
    }

    @Override
    public void pullForImageView(String url, ImageView view) {
        into(url, 0, 0, 0, 0, view, null);
    }

    @Override
    public void pullForImageView(String url, int defaultResID, ImageView view) {
        into(url, 0, 0, defaultResID, defaultResID, view, null);
    }

    @Override
    public void pullForImageView(String url, int width, int height, int defaultResID, int errorResID, ImageView view) {
        into(url, width, height, defaultResID, errorResID, view, null);
    }

    @Override
    public void pullForImageView(String url, ImageView view, DrawableFilter imgfilter) {
        into(url, 0, 0, 0, 0, view, imgfilter);
    }

    /** Shows the image as the view's background, scaled down by blurredRatio. */
    @Override
    public void pullForViewBgWithBlur(String url, int blurredRatio, View view) {
        Context context = view.getContext().getApplicationContext();
        executor.execute(() -> {
            Bitmap bitmap = load(context, url, 0, 0);
            if (bitmap == null) {
                return;
            }
            int ratio = Math.max(1, blurredRatio);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / ratio), Math.max(1, bitmap.getHeight() / ratio), true);
            mainHandler.post(() -> view.setBackground(new BitmapDrawable(view.getResources(), small)));
        });
    }

    @Override
    public Bitmap getBitmapSync(Context context, String url) {
        return load(context, url, 0, 0);
    }

    @Override
    public Bitmap getBitmapSync(Context context, String url, int desWidth, int desHeight, int radius) {
        return load(context, url, desWidth, desHeight);
    }

    @Override
    public void getBitmap(Context context, String url, ILoadListener listener) {
        Context app = context.getApplicationContext();
        executor.execute(() -> {
            Bitmap bitmap = load(app, url, 0, 0);
            mainHandler.post(() -> {
                if (bitmap == null) {
                    listener.onLoadFailed();
                } else {
                    listener.onUrlBitmapLoaded(url, bitmap);
                }
            });
        });
    }

    @Override
    public void getBitmap(Context context, File file, ILoadListener listener) {
        executor.execute(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            mainHandler.post(() -> {
                if (bitmap == null) {
                    listener.onLoadFailed();
                } else {
                    listener.onFileBitmapLoaded(file, bitmap);
                }
            });
        });
    }

    @Override
    public void getBitmap(Context context, String url, BitmapLoadCallback callback) {
        getBitmap(mainHandler, context.getApplicationContext(), url, callback);
    }

    @Override
    public void getBitmap(Handler handler, String url, BitmapLoadCallback callback) {
        getBitmap(handler, com.tormelin.reader.ApplicationReader.context, url, callback);
    }

    private void getBitmap(Handler handler, Context context, String url, BitmapLoadCallback callback) {
        callback.onLoadStart();
        executor.execute(() -> {
            Bitmap bitmap = load(context, url, 0, 0);
            handler.post(() -> {
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onBitmapLoaded(url, bitmap);
                }
            });
        });
    }

    @Override
    public void downloadOnly(Context context, String url) {
        downloadOnly(context, url, cacheFile(context, resolve(url)));
    }

    @Override
    public void downloadOnly(Context context, String url, File file) {
        executor.execute(() -> download(resolve(url), file));
    }

    @Override
    public void clearMemoryCache(Context context) {
        memory.evictAll();
    }
}
