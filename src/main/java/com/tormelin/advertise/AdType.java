package com.tormelin.advertise;

/**
 * The ad format (passed between processes by ordinal).
 */
public enum AdType {
    NONE, SPLASH, BANNER, NORMAL_BANNER, INTERSTITIAL, NATIVE, NATIVE_VIDEO, REWARDED_VIDEO
}
