// Stand-in for the shennong monitoring SDK, see SnCommonConfig.
package com.tormelin.shennong.constant;

public class SnConstants {
    /** The SDK's server (the app points it at its own). */
    public static String hostUrl = "";
    /** The server asked when the first answers an error. */
    public static String adsRetryUrl = "";
}
