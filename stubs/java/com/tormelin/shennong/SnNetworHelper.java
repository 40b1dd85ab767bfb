// Stand-in for the shennong monitoring SDK, see SnCommonConfig: its requests to its server (a plain HTTP POST of the
// JSON body) and the app state it watches (foreground, the page in front).
package com.tormelin.shennong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tormelin.shennong.app.IOnAppStatusChangedListener;
import com.tormelin.shennong.bean.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnNetworHelper {
    private static final String TAG = "SnNetworHelper";
    private static final List<IOnAppStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean watching;
    private static volatile int started;
    private static volatile String currentPage = "";

    /**
     * POSTs the JSON body to the url, trying up to retryTimes more times when the connection fails.
     * The body goes as it is (encrypt and compress are the real SDK's transport options).
     */
    public static ResponseData postRequest(String url, String body, String tag, boolean encrypt, int retryTimes, boolean compress) {
        if (url == null || !url.startsWith("http")) {
            return new ResponseData(-1, null, "bad url: " + url, false);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= retryTimes; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : read(in);
                connection.disconnect();
                return new ResponseData(code, code == 200 ? text : null, code == 200 ? null : text, attempt > 0);
            } catch (IOException e) {
                last = e;
            }
        }
        return new ResponseData(-1, null, String.valueOf(last), retryTimes > 0);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = input.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }

    public static void reportRequestResult(String tag, String url, String result, String code, boolean isRetry, long startTime) {
        Log.i(TAG, tag + " " + url + " code=" + code + " retry=" + isRetry + " result=" + result);
    }

    /** Hears the app come to the front or go to the back, and its activities come and go. */
    public static void addAppStatusListener(IOnAppStatusChangedListener listener) {
        listeners.add(listener);
        watch();
    }

    public static boolean isForeground() {
        return started > 0;
    }

    /** Class name of the activity in front, "" when none. */
    public static String getCurrentPage() {
        return currentPage;
    }

    private static synchronized void watch() {
        Application app = SnCommonConfig.getInstance().getApplication();
        if (watching || app == null) {
            return;
        }
        watching = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                for (IOnAppStatusChangedListener l : listeners) {
                    l.onActivityCreated(activity, bundle);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (IOnAppStatusChangedListener l : listeners) {
                        l.onForeground(activity.getIntent());
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentPage = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    for (IOnAppStatusChangedListener l : listeners) {
                        l.onBackground(new Intent());
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (IOnAppStatusChangedListener l : listeners) {
                    l.onActivityDestroyed(activity);
                }
            }
        });
    }
}
