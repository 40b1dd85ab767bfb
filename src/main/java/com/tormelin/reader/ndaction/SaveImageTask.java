/*
 * Fetches an image by URL off the main thread and hands the bitmap to SavedPhotosAlbumNdAction to
 * save into the media store. If saving throws, it asks the hosting activity for the storage write
 * permission. The permission callback receives this task and the bitmap that was already loaded,
 * so the image is not fetched again.
 */
package com.tormelin.reader.ndaction;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.ApplicationReader;

import ui.image.ImageLoaderHolder;

class SaveImageTask implements Runnable {
    final SavedPhotosAlbumNdAction action;
    final String url;
    final WebView view;
    final NdActionHandler ndActionHandler;

    SaveImageTask(SavedPhotosAlbumNdAction action, String url, final WebView view, final NdActionHandler ndActionHandler) {
        this.action = action;
        this.url = url;
        this.view = view;
        this.ndActionHandler = ndActionHandler;
    }

    @Override
    public void run() {
        // This load blocks, so it must not run on the main thread. A null bitmap makes the save
        // step do nothing and report nothing.
        Bitmap bitmap = ImageLoaderHolder.getImageLoader().getBitmapSync(action.getActivity(), url);
        try {
            SavedPhotosAlbumNdAction.saveImage(action, bitmap, view, ndActionHandler);
        } catch (Throwable throwable) {
            // Only a BaseActivity can register a launcher here. The launcher key is a fixed prefix
            // followed by the activity's getAndIncrement value, so each request gets its own key.
            if (action.getActivity() instanceof BaseActivity) {
                // 含权限请求
                ActivityResultLauncher<String> launcher = ((BaseActivity) action.getActivity()).registerLauncher("startRequestPermission" + ((BaseActivity) action.getActivity()).getAndIncrement(), new ActivityResultContracts.RequestPermission(), new PermissionCallback(this, bitmap));
                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                try {
                    Handler mainHandler = ApplicationReader.handler;
                    if (mainHandler != null) {
                        // Releasing the launcher is posted to the main handler. If that handler is
                        // null, the release is skipped.
                        mainHandler.post(new LauncherRelease(this, launcher));
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        }
    }
}
