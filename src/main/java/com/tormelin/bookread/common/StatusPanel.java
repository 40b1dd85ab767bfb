package com.tormelin.bookread.common;

import android.app.Activity;
import android.view.View;

/**
 * The progress panel of the reading menu (the "jump to percent" row); it tells when it opens and
 * closes.
 */
public class StatusPanel {

    public interface Callback {
        void onShow();

        void onHide();
    }

    private final Activity activity;
    private Callback callback;
    private boolean showing;

    public StatusPanel(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        showing = true;
        if (callback != null) {
            callback.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        if (callback != null) {
            callback.onHide();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void release() {
        callback = null;
        showing = false;
    }
}
