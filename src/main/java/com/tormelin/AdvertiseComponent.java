package com.tormelin;

/**
 * A module of the app that is found at run time through ServiceLoader (the ad SDK modules).
 */
public interface AdvertiseComponent {
}
