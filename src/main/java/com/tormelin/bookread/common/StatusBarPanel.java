package com.tormelin.bookread.common;

import android.app.Activity;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * The system status bar over the reading screen once its menu is hidden: icons light or dark for
 * the page colour, and hidden while reading full screen unless the status bar setting keeps it
 * (or the listening panel is up).
 */
public class StatusBarPanel {

    private final Activity activity;

    public StatusBarPanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param autoMode       the listening panel is not shown: the reading setting decides
     * @param lightStatusBar dark icons for a light page
     */
    public void show(boolean autoMode, boolean lightStatusBar, boolean isNeedAnim) {
        if (activity.getWindow() == null) {
            return;
        }
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(activity.getWindow(),
                activity.getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(lightStatusBar);
        ReadSettings settings = ReadSettings.getInstance();
        if (autoMode && settings.isFullScreen() && !settings.isShowStatusBar()) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
    }
}
