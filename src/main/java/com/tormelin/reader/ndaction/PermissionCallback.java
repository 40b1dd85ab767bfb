package com.tormelin.reader.ndaction;

import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultCallback;

/**
 * The answer to the storage permission a SaveImageTask asked for: once granted, the image it loaded
 * is saved again.
 */
class PermissionCallback implements ActivityResultCallback<Boolean> {
    final SaveImageTask task;
    final Bitmap bitmap;

    PermissionCallback(SaveImageTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            SavedPhotosAlbumNdAction.saveImage(task.action, bitmap, task.view, task.ndActionHandler);
        }
    }
}
