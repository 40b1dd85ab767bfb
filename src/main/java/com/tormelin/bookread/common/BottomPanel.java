package com.tormelin.bookread.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A panel that slides up over the bottom of the reading page; the reading screen closes every
 * open one with {@link #hideAll}.
 */
public class BottomPanel {

    /** Told when the panel closes. */
    public interface BottomPanelListener {
        void onPanelHidden();
    }

    /** Follows the auto-scroll controls: speed, start and stop, the scroll mode. */
    public interface AutoScrollListener {
        void onInit();

        void onSpeedChanged(int rollingSpeed);

        void onStop(View view, boolean isToast);

        void onStart(View view, boolean isToast, boolean isPrepareAutoScroll);

        void onModeChanged(int model);

        void onDismiss();
    }

    private static final WeakHashMap<Activity, List<BottomPanel>> PANELS = new WeakHashMap<>();

    private final FrameLayout container;
    private final FrameLayout panel;
    private BottomPanelListener listener;
    private BottomPanelListener buyInfoListener;

    private BottomPanel(Activity activity, FrameLayout container) {
        this.container = container;
        panel = new FrameLayout(activity);
        panel.setVisibility(View.GONE);
        if (container != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
            container.addView(panel, params);
        }
    }

    public static BottomPanel create(Activity activity, FrameLayout container) {
        BottomPanel bottomPanel = new BottomPanel(activity, container);
        List<BottomPanel> list = PANELS.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            PANELS.put(activity, list);
        }
        list.add(bottomPanel);
        return bottomPanel;
    }

    /** Closes every panel of the activity. */
    public static void hideAll(Activity activity) {
        List<BottomPanel> list = PANELS.get(activity);
        if (list != null) {
            for (BottomPanel bottomPanel : list) {
                bottomPanel.hide();
            }
        }
    }

    public void setListener(BottomPanelListener listener) {
        this.listener = listener;
    }

    public void setBuyInfoListener(BottomPanelListener listener) {
        this.buyInfoListener = listener;
    }

    /** Shows the view in the panel. */
    public void show(View content) {
        panel.removeAllViews();
        if (content != null) {
            panel.addView(content);
        }
        panel.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (isShowing()) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPanelHidden();
            }
            if (buyInfoListener != null) {
                buyInfoListener.onPanelHidden();
            }
        }
    }

    public void dismiss() {
        hide();
    }

    public void pause() {
        hide();
    }

    public void destroy() {
        hide();
        if (container != null) {
            container.removeView(panel);
        }
        for (List<BottomPanel> list : PANELS.values()) {
            list.remove(this);
        }
    }
}
