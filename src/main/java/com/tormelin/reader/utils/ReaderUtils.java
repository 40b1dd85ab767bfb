package com.tormelin.reader.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.R;

import java.io.File;

/** Settings helpers: clearing the app's cached files, the notification permission state. */
public class ReaderUtils {

    /** Deletes the files in the app's cache folders and says so. */
    public static void clearCache() {
        Context context = ApplicationReader.context;
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.cache_cleared));
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    /** True when the user has turned the app's notifications off. */
    public static boolean isNotifyOff() {
        return !NotificationManagerCompat.from(ApplicationReader.context).areNotificationsEnabled();
    }
}
