/*
 * Drives periodic status-bar refreshes and battery updates for one Context, reporting both through
 * an OnStateChangedListener. start() arms a one-minute repeating tick, posted through
 * FrameConst.postDelayedOnActivity, and registers a receiver for ACTION_BATTERY_CHANGED. stop()
 * unregisters the receiver and clears ticking; a tick already queued still fires once but posts
 * nothing further. The registered, ticking and tickPending flags keep repeated start and stop
 * calls from registering twice or running parallel tick chains.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.frame.FrameConst;

import java.lang.ref.WeakReference;

/**
 * 状态栏管理类
 */
public class StateBannerManager {
    /** 刷新时间间隔毫秒 */
    private final static int updateIntervalMs = 1000 * 60 * 1;
    /** 上下文 */
    private Context context;
    /** 是否已注册 */
    private boolean registered;
    /** 是否继续计时 */
    private boolean ticking;
    /** 是否已有待执行的刷新任务 */
    private boolean tickPending;
    /** 回调接口 */
    private OnStateChangedListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    public StateBannerManager(Context context) {
        this.context = context;
        resetState();

        // The runnable holds the manager only weakly, so a queued tick does not keep it alive.
        // Once the manager is collected the tick does nothing and the chain ends.
        final WeakReference<StateBannerManager> weakRef = new WeakReference<>(this);
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                StateBannerManager sbm = weakRef.get();
                if (null == sbm) {
                    return;
                }

                sbm.notifyAndReschedule();
            }
        };
    }

    /**
     * 通知变化，重新调度。
     */
    private void notifyAndReschedule() {
        // Cleared first so that a later start() can post again if this tick stops here.
        tickPending = false;
        if (!ticking) {
            return;
        }
        OnStateChangedListener l = listener;

        if (null != l) {
            l.onTick();
        }

        // Set before posting, so a start() called during onTick does not add a second chain.
        tickPending = true;
        FrameConst.postDelayedOnActivity(AndroidCompatUtils.getActivity(context), updateRunnable, updateIntervalMs);
    }

    /**
     * 开始。
     */
    public void start() {
        ticking = true;
        // Posts only when no tick is queued, so calling start twice keeps a single chain.
        if (!tickPending) {
            tickPending = true;
            FrameConst.postDelayedOnActivity(AndroidCompatUtils.getActivity(context), updateRunnable, updateIntervalMs);
        }

        if (!registered) {
            registered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.setPriority(1000);
            try {
                // The Handler binds to the calling thread, so onReceive runs there, and that
                // thread needs a Looper. Battery-changed is a sticky broadcast, so the current
                // level usually arrives right after registering.
                context.registerReceiver(batteryReceiver, filter, null, new Handler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A tick already queued still runs, sees ticking false and returns without notifying.
        ticking = false;
    }

    /**
     * 重置
     */
    private void resetState() {
        registered = false;
    }

    /**
     * 注册状态改变监听器。
     *
     * @param listener
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 电量变化广播接收
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // The last ratio reported to the listener; it starts at 0.
        private float lastBatteryLevel;

        /** 接收 */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Level divided by scale gives a ratio; scale defaults to 100 when the extra is
                // absent.
                float cr = level / (scale * 1.0f);

                // Notifies only when the ratio moves more than 0.05 from the last reported one.
                // Example: with last 0.50, a new 0.54 is dropped, while 0.56 is reported and
                // becomes the new reference.
                if (Math.abs(cr - lastBatteryLevel) > 0.05f) {
                    OnStateChangedListener listener = StateBannerManager.this.listener;
                    if (listener != null)
                        listener.onBatteryChanged(cr);
                    lastBatteryLevel = cr;
                }
            }
        }
    };

    /**
     * 刷新任务
     */
    private final Runnable updateRunnable;

    /**
     * 状态改变监听器
     */
    public static interface OnStateChangedListener {
        /**
         * 电量变化。
         *
         * @param cr 当前电量比例。
         */
        void onBatteryChanged(float cr);

        /**
         * 每隔一段时间触发。
         */
        void onTick();
    }
}
