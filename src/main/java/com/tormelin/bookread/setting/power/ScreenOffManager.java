/*
 * Keeps an activity window's keep-screen-on flag in step with the saved screen mode and an extra
 * request from the caller. The constructor captures the saved mode and applies the flag once.
 * refresh reapplies only when the saved mode has changed since the last look, and setExtra
 * reapplies only when the extra value actually flips.
 */
package com.tormelin.bookread.setting.power;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenOffManager {
    private int lastMode;
    private Activity activity;
    private AtomicBoolean extraFlag;


    public ScreenOffManager(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        lastMode = ScreenHelper.getSavedMode();
        extraFlag = new AtomicBoolean(false);
        applyWindowFlags();
    }

    private synchronized void applyWindowFlags() {
        if (activity == null) {
            return;
        }
        if (ScreenHelper.shouldKeepScreenOn(extraFlag != null && extraFlag.get())) {
            final Window window = activity.getWindow();
            if (null != window) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        } else {
            final Window window = activity.getWindow();
            if (null != window) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void refresh() {
        // Skipping the reapply when the mode is unchanged means repeated refresh calls cost only
        // the preference reads.
        if (lastMode != ScreenHelper.getSavedMode()) {
            lastMode = ScreenHelper.getSavedMode();
            applyWindowFlags();
        }
    }

    public void setExtra(boolean keepOn) {
        if (null == extraFlag) {
            return;
        }
        // compareAndSet succeeds only when the stored value differs from keepOn, so passing the
        // same value twice applies the flags once.
        if (extraFlag.compareAndSet(!keepOn, keepOn)) {
            applyWindowFlags();
        }
    }

}
