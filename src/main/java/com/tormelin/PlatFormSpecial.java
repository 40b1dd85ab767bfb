/*
 * Gets the Google Play services advertising ID. Any Throwable, including a call made on the main
 * thread or missing Play services, gives "" instead of an exception.
 */
package com.tormelin;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class PlatFormSpecial {

    public static String getAdvertisingId(Context context) {
        String advertisingId;
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable ignore) {
            advertisingId = "";
        }
        return advertisingId;
    }

}
