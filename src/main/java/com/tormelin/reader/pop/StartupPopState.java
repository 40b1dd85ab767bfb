package com.tormelin.reader.pop;

/**
 * Process-wide state of the start-up requests (sign-in state, popups, coupon action): asked for
 * once per process, and only while enabled.
 */
public class StartupPopState {
    public static boolean enabled = true;
    public static boolean requested = false;
}
