package com.tormelin.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tormelin.commonlib.FrameLibConst;

/**
 * Device identifiers sent with each request.
 */
public class MobileInfoUtil {

    /** The device's Android id, "" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Context context = FrameLibConst.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The hardware serial (IMEI) of the phone; apps can no longer read it, so this is "Unknown",
     * which the callers treat as absent.
     */
    public static String getChannelName(Context context) {
        return "Unknown";
    }

    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
