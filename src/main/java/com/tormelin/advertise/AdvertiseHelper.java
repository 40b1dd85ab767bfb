package com.tormelin.advertise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The ad units the server offers, and which of them this build can show. An ad module that links
 * an ad SDK registers its SDK with {@link #registerSupportSdk(AdSdkType)}; units of other SDKs are
 * dropped by {@link #filterAdvertises(List)}, so pages and panels never make room for an ad that
 * can't load. With no ad SDK registered (the build as it is) every list filters to empty.
 */
public final class AdvertiseHelper {

    private static final Set<AdSdkType> SUPPORTED = Collections.synchronizedSet(EnumSet.noneOf(AdSdkType.class));

    private AdvertiseHelper() {
    }

    /** One ad unit: its id at the SDK, the SDK and the ad format. */
    public static class Advertise {
        public String id;
        public AdSdkType sdkType;
        public AdType adType;
        /** Width to height of the ad, as the server sends it ("16:9"), or null. */
        public String ratio;

        @Override
        public String toString() {
            return "Advertise{" + sdkType + "/" + adType + " " + id + "}";
        }
    }

    /** An ad module says it can show ads of this SDK. */
    public static void registerSupportSdk(AdSdkType sdkType) {
        if (sdkType != null) {
            SUPPORTED.add(sdkType);
        }
    }

    /** The SDKs this build can show ads of. */
    public static Set<AdSdkType> getSupportSdk() {
        synchronized (SUPPORTED) {
            return SUPPORTED.isEmpty() ? EnumSet.noneOf(AdSdkType.class) : EnumSet.copyOf(SUPPORTED);
        }
    }

    /** The units of the list this build can show, in their order; never null. */
    public static List<Advertise> filterAdvertises(List<Advertise> list) {
        List<Advertise> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<AdSdkType> supported = getSupportSdk();
        for (Advertise advertise : list) {
            if (advertise != null && advertise.id != null && advertise.sdkType != null
                    && supported.contains(advertise.sdkType)) {
                result.add(advertise);
            }
        }
        return result;
    }
}
