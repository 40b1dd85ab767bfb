package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading page's clock and battery: while started it tells its listeners each minute tick and
 * every battery change (as a fraction of full charge), for the status bar drawn on the page.
 */
public class PageLifecycle {

    public interface PageListener {
        void onTimeTick();

        void onBatteryChanged(float battery);
    }

    private final Activity activity;
    private final List<PageListener> listeners = new ArrayList<>();
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    float battery = (float) level / scale;
                    for (PageListener listener : new ArrayList<>(listeners)) {
                        listener.onBatteryChanged(battery);
                    }
                }
            } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                for (PageListener listener : new ArrayList<>(listeners)) {
                    listener.onTimeTick();
                }
            }
        }
    };

    public PageLifecycle(Activity activity) {
        this.activity = activity;
    }

    public void addPageListener(PageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The status bar is drawn on the page with the page's colours; nothing to change here. */
    public void applyTheme() {
        for (PageListener listener : new ArrayList<>(listeners)) {
            listener.onTimeTick();
        }
    }

    public void start() {
        if (started) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        started = true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }
}
