package com.tormelin.commonlib;

import android.content.Context;

/**
 * App-wide switches the pay and sign screens read. context is the application context (set by
 * FrameLibConst.setContext); the switches are off unless a debug screen or test turns them on.
 */
public final class CommonFlags {
    public static Context context;
    /** Debug builds: extra pay logging and test orders. */
    public static boolean debug;
    /** Sign-in calendar: highlight every day's reward, not only today's. */
    public static boolean showAllRewards;
    /** Recharge page: show the custom-amount field. */
    public static boolean customAmountEnabled;
    /** WeChat app id for WeChat pay; empty when the channel has none. */
    public static String wxAppId = "";

    private CommonFlags() {
    }
}
