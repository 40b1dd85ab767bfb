package com.tormelin.advertise;

import android.os.Bundle;

import com.tormelin.EventListener;

/**
 * Result of one ad request: the loaded ad (an {@link AdvertiseResult} or a view result) or the
 * error. The SDK steps in between arrive as events.
 */
public interface AdvertiseListener<T> extends EventListener {

    void onAdLoad(T result);

    void onAdError(AdvertiseError error);

    /**
     * The ad behind a result that was already handed out has finished loading (banners load in
     * their view).
     */
    default void onAdLoaded(AdvertiseInfo advertiseInfo) {
    }

    @Override
    default void onEvent(String eventName, Bundle bundle) {
    }
}
