package com.tormelin.advertise;

import android.os.Bundle;

import com.tormelin.EventListener;

/**
 * Hears an ad SDK finish its start and the events of the SDKs.
 */
public interface AdvertiseEventListener extends EventListener {

    void onSdkEvent(AdSdkType sdk);

    @Override
    void onEvent(String eventName, Bundle bundle);
}
