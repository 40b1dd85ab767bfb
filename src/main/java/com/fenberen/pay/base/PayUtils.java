/*
 * Routes payment events to listeners: a set of long-lived listeners plus at most one one-shot
 * registration that holds its Activity weakly. Launch and success notifications always run on the
 * main thread, directly when already on it and posted otherwise. A success consumes the one-shot
 * registration atomically and hands it, with the result, to
 * PayHelper.confirmAndDispatchPaySuccess. dispatchPayCheckResult delivers a result to the given
 * caller listener first and then to each registered listener.
 */
package com.fenberen.pay.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.netprotocol.Response200185;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class PayUtils {
    /**
     * A copy-on-write list lets listeners register or unregister while a dispatch is iterating,
     * without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<PaySuccessListener> PAY_SUCCESS_LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one registration; setting a new one replaces the old.
     */
    private static final AtomicReference<OneShotRegistration> ONE_SHOT_REGISTRATION = new AtomicReference<>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private PayUtils() {
    }

    public static class PaySuccessResult {
        public static final int MAX_CONFIRM_TRY_TIME = 5;
        public static final int THIRD_PAY_DIRECT_CONFIRM_TRY_TIME = 3;

        public int code;
        public String source;
        public String orderId;

        public Object rawResult;

        public Response200185 confirmResult;

        public String channel;

        public String customData;

        public int confirmTryTime;

        public int confirmMaxTryTime = MAX_CONFIRM_TRY_TIME;

        /**
         * A non-positive limit falls back to 5.
         */
        public int getConfirmMaxTryTime() {
            return confirmMaxTryTime > 0 ? confirmMaxTryTime : MAX_CONFIRM_TRY_TIME;
        }

        /**
         * The check is finished once payment is confirmed or the tries are used up, for example
         * when confirmTryTime reaches 5 under the default limit.
         */
        public boolean hasFullConfirmPayResult() {
            return isPaySuccess() || confirmTryTime >= getConfirmMaxTryTime();
        }

        public boolean isPaySuccess() {
            return PayResultConfirmHelper.isPayConfirmed(confirmResult);
        }
    }

    public interface PaySuccessListener {
        void onLaunchPay();

        void onSuccess(@Nullable PaySuccessResult result);
    }

    /**
     * Null and an already-registered instance are ignored, so each listener is called once per
     * event.
     */
    public static void registerPaySuccessListener(@Nullable PaySuccessListener listener) {
        if (null != listener && !PAY_SUCCESS_LISTENERS.contains(listener)) {
            PAY_SUCCESS_LISTENERS.add(listener);
        }
    }

    public static void unRegisterPaySuccessListener(@Nullable PaySuccessListener listener) {
        if (null != listener) {
            PAY_SUCCESS_LISTENERS.remove(listener);
        }
    }

    /**
     * Replaces any earlier one-shot registration; a null listener throws NullPointerException.
     */
    static void setOneShotListener(@Nullable Activity activity, @NonNull PaySuccessListener listener) {
        ONE_SHOT_REGISTRATION.set(new OneShotRegistration(
                Objects.requireNonNull(listener, "PaySuccessListener must not be null"), activity));
    }

    static void clearOneShotListener(@Nullable PaySuccessListener listener) {
        if (null == listener) {
            return;
        }
        AtomicReference<OneShotRegistration> reference = ONE_SHOT_REGISTRATION;
        OneShotRegistration registration = reference.get();
        // Clears the registration only if it still belongs to this listener instance.
        // compareAndSet keeps a newer registration, set in between, from being wiped.
        if (null != registration && registration.listener == listener) {
            reference.compareAndSet(registration, null);
        }
    }

    static void dispatchPayCheckResult(@NonNull PaySuccessResult result, @Nullable PaySuccessListener callerListener) {
        if (null != callerListener) {
            callerListener.onSuccess(result);
        }
        for (PaySuccessListener listener : PAY_SUCCESS_LISTENERS) {
            listener.onSuccess(result);
        }
    }

    public static boolean hasListener() {
        return ONE_SHOT_REGISTRATION.get() != null || !PAY_SUCCESS_LISTENERS.isEmpty();
    }

    public static void notifyPayLaunched() {
        runOnMain(() -> {
            OneShotRegistration registration = ONE_SHOT_REGISTRATION.get();
            if (registration != null) {
                registration.listener.onLaunchPay();
            }
            for (PaySuccessListener listener : PAY_SUCCESS_LISTENERS) {
                listener.onLaunchPay();
            }
        });
    }

    public static void notifyPaySuccess(@NonNull PaySuccessResult result) {
        Objects.requireNonNull(result, "PaySuccessResult must not be null");
        runOnMain(() -> {
            // getAndSet(null) consumes the registration, so a one-shot listener takes part in at
            // most one success. The Activity may be null if it has been collected.
            OneShotRegistration registration = ONE_SHOT_REGISTRATION.getAndSet(null);
            Activity activity = registration != null ? registration.activity.get() : null;
            PayHelper.confirmAndDispatchPaySuccess(
                    result,
                    registration != null ? registration.listener : null,
                    activity);
        });
    }

    private static final class OneShotRegistration {
        @NonNull
        private final PaySuccessListener listener;
        @NonNull
        private final WeakReference<Activity> activity;

        OneShotRegistration(@NonNull PaySuccessListener listener, @Nullable Activity activity) {
            this.listener = listener;
            this.activity = new WeakReference<>(activity);
        }
    }

    private static void runOnMain(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
