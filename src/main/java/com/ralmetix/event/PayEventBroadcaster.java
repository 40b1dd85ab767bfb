/*
 * Keeps a static list of PayEventListener objects and passes each pay outcome to them. A screen
 * adds its listener when it starts and removes it when done. Each notify method maps to one enum
 * value, and dispatch calls the matching method on every non-null listener. The list is created on
 * the first add, so before then dispatch and remove do nothing.
 */
package com.ralmetix.event;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果回调
 */
public class PayEventBroadcaster {
    /**
     * Null until the first addListener; duplicates are allowed, so a listener added twice is
     * called twice and one remove drops only one copy.
     */
    private static List<PayEventListener> listeners = null;

    private static final String TAG = "PayEventBroadcaster";


    public static void addListener(PayEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static void removeListener(PayEventListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }


    public static void notifySuccess() {
        dispatch(RechargeCallback.Success);
    }

    public static void notifyComplete() {
        dispatch(RechargeCallback.COMPLETE);
    }

    public static void notifyBack() {
        dispatch(RechargeCallback.Back);
    }

    public static void notifyContinue() {
        dispatch(RechargeCallback.Continue);
    }


    enum RechargeCallback{
        Success, Back, Continue,COMPLETE
    }

    public static void dispatch(RechargeCallback callback) {
        if (listeners == null) {
            return;
        }

        // Only logs when called off the main thread; the dispatch still goes ahead.
        if (Looper.getMainLooper() != Looper.myLooper()){
            Log.e(PayEventBroadcaster.TAG, "支付成功回调必须在主线程，否则会出现异常");
        }
        // Walks from last to first, so the newest listener is called first, and a listener that
        // removes itself during its callback does not shift the entries still to be visited.
        for(int i=listeners.size() - 1; i >=0; --i){
            PayEventListener listener = listeners.get(i);
            if(listener == null)
                continue;

            // Separate checks rather than else-if; since callback holds one value, only one method
            // runs per listener.
            if(callback == RechargeCallback.Success){
                listener.onSuccess();
            }
            if(callback == RechargeCallback.Back){
                listener.onBack();
            }
            if(callback == RechargeCallback.Continue){
                listener.onContinue();
            }
            if(callback == RechargeCallback.COMPLETE){
                listener.onComplete();
            }
        }
    }
}
