package com.tormelin.advertise;

/**
 * Keys of the ad request extras and the ad state shared by the app.
 */
public class AdvertiseConst {

    /**
     * Extra: the request loads the ad ahead (preload), to be reported as such.
     */
    public static final String KEY_PRELOAD = "KEY_PRELOAD";

    /**
     * A full-screen ad is on screen; no other ad is shown meanwhile.
     */
    public static volatile boolean isFullScreenAdShowing = false;

    /**
     * The user clicked an ad since the app came to the front.
     */
    public static volatile boolean adClicked = false;
}
