// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the settings of its pay protocol, set by the app.
package com.ralmetix.protocol.base;

public class ProtocolConstants {
    /** The protocol of the recharge screen's pay configuration. */
    public static final int RECHARGE = 1;

    public static long appId;
    public static String version = "";
    public static long merchandiseId;
    public static int coinPayId;
    public static String merchandiseName = "";
    public static String baseUrl = "";
    public static String payUrl = "";
    public static String payUrlFormat = "";
}
