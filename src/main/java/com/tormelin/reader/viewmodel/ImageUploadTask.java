/*
 * Runs on a background thread to turn a content uri into an encoded form body, then hands that
 * body to the view model's profile update on the UI thread. Opening the stream, decoding, encoding
 * or building the body can each fail. Any such failure is logged and leaves the body null, so the
 * map's profile fields are still submitted without an image.
 */
package com.tormelin.reader.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.frame.UiThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Decodes the image from the uri, re-encodes it as JPEG at quality 100 and wraps it as the
 * form's "img" field. It then hands the result to updateProfileWithImage on the main thread.
 */
class ImageUploadTask implements Runnable {
    final UserViewModel viewModel;
    final Uri uri;
    /**
     * Read only inside the UI-thread runnable, so a queued task does not keep a cleared view model
     * alive.
     */
    final WeakReference reference;
    final Map map;
    final ActionCallback callback;

    ImageUploadTask(final UserViewModel viewModel, final Uri uri, final WeakReference reference, final Map map, final ActionCallback callback) {
        this.viewModel = viewModel;
        this.uri = uri;
        this.reference = reference;
        this.map = map;
        this.callback = callback;
    }


    @Override
    public void run() {
        Bitmap bitmap = null;
        byte[] data = null;
        InputStream in = null;
        try {
            in = AppContext.application.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode. The compress call then throws,
            // which lands in the generic catch with data still null.
            bitmap = BitmapFactory.decodeStream(in);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] raw = baos.toByteArray();
            DataHelper.UploadEntity part = new DataHelper.UploadEntity("img", raw);

            data = DataHelper.buildFormBody(part);
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // Runs before the stream is closed and whether or not encoding succeeded. Only the
            // encoded bytes are needed past this point.
            BitmapHelper.recycleBitmap(bitmap);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 回到主线程提交资料
        final byte[] result = data;
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the view model has been collected, the update and its callback are dropped
                // without notice.
                UserViewModel model = (UserViewModel) reference.get();
                if (null == model)
                    return;
                model.updateProfileWithImage(map, result, callback);
            }
        });
    }
}
