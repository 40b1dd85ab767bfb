package com.tormelin.bookread.common;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.bookread.R;
import com.tormelin.bookread.common.menu.MenuCallback;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;

/**
 * The brightness panel of the reading screen, over {@link BrightnessRegulator}: the slider sets
 * the window brightness while dragged and stores it when let go; "follow system" gives the
 * brightness back to the system.
 */
public class BrightnessController {

    public interface Listener {
        void onProgress(View view, int progress);

        void onDefault();

        void onDismissed(View view);

        void onDismissing(View view);

        void onShown(View view);
    }

    private final Activity activity;
    private BrightnessRegulator regulator;
    private MenuCallback menuCallback;
    private View menuBar;

    private BrightnessController(Activity activity) {
        this.activity = activity;
        try {
            ViewGroup shell = (ViewGroup) activity.findViewById(R.id.textbrowseview);
            if (shell != null) {
                regulator = BrightnessRegulator.create(activity, shell);
            }
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
    }

    public BrightnessRegulator getRegulator() {
        return regulator;
    }

    public static BrightnessController create(Activity activity) {
        return new BrightnessController(activity);
    }

    public void setListener(final Listener listener) {
        if (regulator == null) {
            return;
        }
        regulator.setOnBrightnessListener(listener == null ? null : new BrightnessRegulator.OnBrightnessListener() {
            @Override
            public void onPanelTouched(View view) {
                listener.onDismissing(view);
            }

            @Override
            public void onBrightnessChanged(View view, int progress) {
                listener.onProgress(view, progress);
            }

            @Override
            public void onReset() {
                listener.onDefault();
            }

            @Override
            public void onPanelShown(View view) {
                listener.onShown(view);
            }

            @Override
            public void onPanelHidden(View view) {
                listener.onDismissed(view);
            }
        });
    }

    /** The view whose top the panel keeps below. */
    public void attachView(View view) {
        this.menuBar = view;
    }

    public void setMenuBar(View view) {
        this.menuBar = view;
    }

    public void setMenuCallback(MenuCallback callback) {
        this.menuCallback = callback;
    }

    public void show(PointF point) {
        if (regulator != null) {
            regulator.showPanel();
        }
    }

    public boolean isShowing() {
        return regulator != null && regulator.isPanelVisible();
    }

    public void dismiss() {
        if (regulator != null) {
            regulator.hidePanel();
        }
    }

    /** Applies a slider position (0..255) to the window without storing it. */
    public void setBrightness(int progress) {
        BrightnessRegulator.setWindowBrightness(activity, progress);
    }

    /** Stores the slider position as the reading brightness. */
    public void saveBrightness(int progress) {
        SettingContent.getInstance().setBrightness(progress);
        SettingContent.getInstance().setFollowSystemBrightness(false);
        if (regulator != null) {
            regulator.setProgress(progress);
        }
    }

    public void setFollowSystem(boolean followSystem) {
        if (regulator != null) {
            regulator.setFollowSystem(followSystem);
        }
        BrightnessRegulator.applyFollowSystem(activity, followSystem);
    }

    public void release() {
        if (regulator != null) {
            regulator.release();
            regulator = null;
        }
    }
}
