package com.tormelin.bookread.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A strip at the edge of the reading page for controls shown while listening or auto-reading.
 */
public class SideBar {

    public interface Listener {
        void onOpened(View view);

        void onClosed(View view);
    }

    private final FrameLayout container;
    private final FrameLayout bar;
    private Listener listener;

    private SideBar(Activity activity, FrameLayout container) {
        this.container = container;
        bar = new FrameLayout(activity);
        bar.setVisibility(View.GONE);
        if (container != null) {
            container.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
        }
    }

    public static SideBar create(Activity activity, FrameLayout container) {
        return new SideBar(activity, container);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Listener listener) {
        setListener(listener);
    }

    public void setVisible(boolean visible) {
        boolean shown = bar.getVisibility() == View.VISIBLE;
        if (visible == shown) {
            return;
        }
        bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (listener != null) {
            if (visible) {
                listener.onOpened(bar);
            } else {
                listener.onClosed(bar);
            }
        }
    }

    public void release() {
        if (container != null) {
            container.removeView(bar);
        }
        listener = null;
    }
}
