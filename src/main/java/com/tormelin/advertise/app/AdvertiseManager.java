package com.tormelin.advertise.app;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading-screen ad panels that wait for a full-screen ad to be ready: each registered host
 * hears when one has loaded (to start its countdown or offer the ad).
 */
public class AdvertiseManager {

    /**
     * A panel that offers a full-screen ad.
     */
    public interface AdvertiseHost {
        void onAdLoaded();
    }

    private static final List<AdvertiseHost> hosts = new ArrayList<>();

    public static void register(AdvertiseHost host) {
        if (host != null && !hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public static void unregister(AdvertiseHost host) {
        hosts.remove(host);
    }

    /**
     * A full-screen ad is loaded and kept.
     */
    public static void notifyAdLoaded() {
        for (AdvertiseHost host : new ArrayList<>(hosts)) {
            host.onAdLoaded();
        }
    }
}
