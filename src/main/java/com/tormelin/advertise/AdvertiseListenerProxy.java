/*
 * InvocationHandler for a java.lang.reflect.Proxy that stands in for an AdvertiseListener. Once
 * the holder view has been collected, every call is dropped. onEvent is tracked to analytics and
 * then forwarded. onAdError goes to helper.handleAdError with the advertise list, position and
 * count instead of the listener. onADClicked sets a global flag and then forwards. Any other
 * method is forwarded unchanged.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.tormelin.analytics.AnalyticsFactory;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.ReflectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public class AdvertiseListenerProxy implements InvocationHandler {

    private AdvertiseHelper helper;
    /**
     * A weak reference, so the proxy does not keep the view alive. After the view is collected,
     * all callbacks return a default value.
     */
    private WeakReference<ViewGroup> viewRef;
    private AdvertiseListener<?> listener;
    private int position;
    private int count;
    private List<AdvertiseHelper.Advertise> advertises;
    private Bundle bundle;

    public AdvertiseListenerProxy(AdvertiseHelper advertiseHelper, ViewGroup holder, List<AdvertiseHelper.Advertise> advertises, Bundle bundle, int position, AdvertiseListener<?> listener, int count) {
        this.helper = advertiseHelper;
        this.viewRef = new WeakReference<>(holder);
        this.advertises = advertises;
        this.bundle = bundle;
        this.position = position;
        this.listener = listener;
        this.count = count;

    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        if (viewRef.get() == null) {
            return ReflectUtils.getDefaultValue(method);
        }
        try {
            switch (method.getName()) {
                case "onEvent":
                    String eventId = (String) args[0];
                    Bundle params = (Bundle) args[1];
                    AnalyticsFactory.getInstance().trackEvent(FrameConst.appContext, eventId, params);
                    break;
                case "onAdError":
                    AdvertiseError error = (AdvertiseError) args[0];
                    helper.handleAdError(error, viewRef.get(), advertises, bundle, position, listener, count);
                    // The error never reaches the listener directly; the helper decides what to do
                    // next.
                    return ReflectUtils.getDefaultValue(method);
                case "onADClicked":
                    AdvertiseConst.adClicked = true;
                    break;
            }
            // The proxied interface's method is invoked on the real listener. Any exception from
            // the listener, wrapped by reflection, lands in the catch below.
            return method.invoke(listener, args);
        } catch (Throwable e) {
            // Every Throwable is logged and swallowed, so the caller only ever gets the default
            // value from ReflectUtils.
            Log.e("AdvertiseListenerProxy", "Proxied callback failed: " + method.getName(), e);
            return ReflectUtils.getDefaultValue(method);
        }
    }


}
