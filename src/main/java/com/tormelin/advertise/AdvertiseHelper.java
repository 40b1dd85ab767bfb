package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.analytics.AnalyticsSa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry of the app into the ads: the ad units the server names ({@link Advertise}), loading the
 * first of a list that loads, the rewarded ads kept ready (through {@link RewardAdvertiseWareHouse})
 * and their release. It also holds what an {@link AdvertiseApi} module answers when it doesn't
 * handle a call itself.
 */
public class AdvertiseHelper {

    /**
     * One ad unit: its id at the SDK, the SDK and the ad format.
     */
    public static class Advertise {
        public String id;
        public AdSdkType sdkType;
        public AdType adType;
        /**
         * Width to height of the ad as the server sends it ("16:9"), or null.
         */
        public String ratio;

        @Override
        public String toString() {
            return "Advertise{" + sdkType + "/" + adType + " " + id + "}";
        }
    }

    /**
     * Unit ids the current screen position uses; loaded ads of other units may be unloaded.
     */
    private static volatile List<String> currentUnitIds;

    /**
     * An SDK module that doesn't name its SDK serves none.
     */
    public static AdSdkType getSupportSdk(AdvertiseApi api) {
        return AdSdkType.NONE;
    }

    public static void registerWebView(AdvertiseApi api, WebView webView) {
    }

    /**
     * A module that can't load ads by request refuses every request.
     */
    public static boolean requestAdvertise(AdvertiseApi api, Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extraData, AdvertiseListener advertiseListener) {
        return false;
    }

    public static void setGdprUpdate(AdvertiseApi api, GdprListener listener) {
    }

    /**
     * The extras of a request made at this position (reported with its errors).
     */
    public static Bundle createBundle(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("position", position);
        return bundle;
    }

    /**
     * Requests the ads of the list in their order; the first that loads reaches the listener, or,
     * when none does, an {@link AdError}.
     */
    public static void loadAds(List<Advertise> advertises, Bundle extras, AdvertiseListener<AdvertiseResult> listener) {
        List<AdConfig.AdItem> items = new ArrayList<>();
        if (advertises != null) {
            for (Advertise advertise : advertises) {
                AdConfig.AdItem item = new AdConfig.AdItem();
                item.sdkType = advertise.sdkType;
                item.adType = advertise.adType;
                item.unitId = advertise.id;
                items.add(item);
            }
        }
        new AdvertiseViewRequestHelper().requestAds(RewardAdvertiseWareHouse.getInstance().loadContext(), items, extras, listener);
    }

    /**
     * The units of the list that an ad module of this build can show, in their order; never null.
     */
    public static List<Advertise> filterAdvertises(List<Advertise> advertises) {
        List<Advertise> result = new ArrayList<>();
        if (advertises == null || advertises.isEmpty()) {
            return result;
        }
        AdvertiseApi api = AdvertiseFactory.getAdvertiseApi();
        for (Advertise advertise : advertises) {
            if (advertise != null && advertise.id != null && advertise.sdkType != null
                    && api.isSupport(advertise.sdkType, advertise.adType)) {
                result.add(advertise);
            }
        }
        return result;
    }

    /**
     * Loads the rewarded ads of a show place ahead, so they show at once when asked for.
     */
    public static void preload(List<Advertise> advertises, int showPlace, String contentUrl, boolean hasPreloadReport) {
        Bundle extras = createBundle(String.valueOf(showPlace));
        extras.putBoolean(AdvertiseConst.KEY_PRELOAD, hasPreloadReport);
        extras.putInt("adpositionid", showPlace);
        if (contentUrl != null) {
            extras.putString("AD_CONTENT_URL", contentUrl);
        }
        RewardAdvertiseWareHouse.getInstance().preload(advertises, extras);
    }

    public static void setCurrentUnitIds(List<String> unitIds) {
        currentUnitIds = unitIds;
    }

    public static List<String> getCurrentUnitIds() {
        return currentUnitIds;
    }

    /**
     * Unit ids of the rewarded ads kept loaded.
     */
    public static List<String> getLoadedUnitIds() {
        return new ArrayList<>(RewardAdvertiseWareHouse.getInstance().cache.getKeys());
    }

    /**
     * Releases the kept ads of these units; returns how many went.
     */
    public static int unload(String... unitIds) {
        return RewardAdvertiseWareHouse.getInstance().cache.removeByIds(unitIds);
    }

    public static void releaseAll() {
        RewardAdvertiseWareHouse.getInstance().cache.clearAll();
    }

    public static void releaseResult(AdvertiseResult result) {
        if (result != null) {
            result.release();
        }
    }

    public static void release(AdvertiseResult result) {
        releaseResult(result);
    }

    /**
     * Reports the value an ad earned (its SDK's value parameters) with the ad's unit id.
     */
    public static void trackAdParams(String adId, Map<String, Object> params, int adPositionId) {
        if (params == null) {
            return;
        }
        java.util.HashMap<String, Object> event = new java.util.HashMap<>(params);
        event.put("adId", adId);
        event.put("adPositionId", adPositionId);
        AnalyticsSa.reportEvent("ADValue", event);
    }
}
