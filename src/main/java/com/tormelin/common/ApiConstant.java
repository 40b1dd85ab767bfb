/*
 * Gathers shared parameter key names and small helpers: a per-package broadcast action,
 * parent-directory creation, quiet closing and an optional debug log. writeDebugLog appends to a
 * daily file under the app's external cache directory on a background thread, and does nothing
 * unless debugEnabled has been set to true.
 */
package com.tormelin.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 接口相关常量类
 */

public class ApiConstant {

    public static class ReceiverKey {
        public static String getAaidAction = "get_aaid";
    }

    public static String getCommonReceiverAction(Context context){
        // Prefixing with the package name gives each installed app its own action string, e.g.
        // package a.b yields "a.b_common_receiver_action".
        return context.getPackageName() + "_common_receiver_action";
    }

    /**
     * 所有接口统一使用的key 参数key
     */
    public static String appIdKey = "app_id";
    public static String appXKey = "app_x";
    public static String appCoreKey = "app_core";
    public static String appProtocolVerKey = "app_protocol_ver";
    public static String appLangIdKey = "app_lang_id";
    public static String appChannelKey = "app_channel";
    public static String appProductIdKey = "app_product_id";
    public static String appKeyName = "app_key";

    public static String appUserIdKey = "app_user_id";
    public static String appUserSidKey = "app_user_sid";
    public static String appHeaderUrlKey = "app_header_url";
    public static String appHeaderFrameUrlKey = "app_header_frame_url";
    public static String appNickNameKey = "app_nick_name";

    public static String appDebugKey = "app_debug";


    /**
     * guid key
     */
    public static String guidKey = "guid";

    /**
     * xguid key
     */
    public static String xguidKey = "xguid";

    public static boolean debugEnabled = false;

    public static void ensureParentDir(File file) {
        if (file == null) return;
        File parent = file.getParentFile();
        // Creates the whole missing parent chain; a null file, or a file without a parent, is
        // ignored.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Catches Throwable, not just IOException, and only prints it, so closing never throws to the
     * caller.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeDebugLog(final Context context, final String ...messages) {
        if (!debugEnabled) return;
        if (messages == null || messages.length == 0) return;
        // Each call starts its own thread, so the caller never blocks on file IO; the messages
        // array is read on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = dateFormat.format(Calendar.getInstance().getTime());
                // One file per day, named log_ followed by the yyyy-MM-dd date, inside a Log
                // folder of the external cache directory.
                File file = new File(context.getExternalCacheDir() + "/Log/" + "log_" + date + ".txt");

                if (!file.exists()) {
                    try {
                        ensureParentDir(file);
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Opened in append mode, so every call adds a block framed by start and end marker
                // lines, with one line per message.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                    fileOutputStream.write("\n\n\nstart==================================================================\n".getBytes("UTF-8"));
                    for (String message : messages) {
                        fileOutputStream.write(message.getBytes(StandardCharsets.UTF_8));
                        fileOutputStream.write("\n".getBytes(StandardCharsets.UTF_8));
                    }
                    fileOutputStream.write("\nend=================================================================\n\n\n".getBytes("UTF-8"));
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
