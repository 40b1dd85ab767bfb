package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The browser for pages that talk back to the app: it takes messages from page script
 * (H5Interface); a finished background purchase (what 1) reloads the page.
 */
public class BrowserActivity extends SimpleBrowserActivity {

    public static final String KEY_LANG_ID = "langId";

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && webview != null) {
                webview.reload();
            }
        }
    };

    public static void start(Context context, String url, int langId) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra(KEY_URL, url).putExtra(KEY_LANG_ID, langId));
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }
}
