package com.tormelin.reader.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.reader.ApplicationReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Reads a picture, encodes it as JPEG off the main thread, then posts the profile change with it
 * on the main thread, if the view model is still there.
 */
class ImageUploadTask implements Runnable {

    private final Uri uri;
    private final WeakReference<?> reference;
    private final Map<String, String> map;
    private final ActionCallback callBack;

    ImageUploadTask(UserViewModel viewModel, Uri uri, WeakReference<?> reference, Map<String, String> map, ActionCallback callBack) {
        this.uri = uri;
        this.reference = reference;
        this.map = map;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        byte[] data = null;
        try (InputStream in = ApplicationReader.context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                data = out.toByteArray();
            }
        } catch (Exception ignored) {
        }
        final byte[] image = data;
        new Handler(Looper.getMainLooper()).post(() -> {
            UserViewModel model = (UserViewModel) reference.get();
            if (model != null) {
                model.updateProfileWithImage(map, image, callBack);
            }
        });
    }
}
