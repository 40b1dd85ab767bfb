package com.tormelin.advertise;

import com.tormelin.analytics.AnalyticsSa;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad setup the server hands to the app: which ad SDKs the user gets, the items of an ad
 * request, and the report of what an ad earned.
 */
public class AdConfig {

    /**
     * One ad of a request list.
     */
    public static class AdItem {
        public AdSdkType sdkType;
        public AdType adType;
        public String unitId;
        /**
         * The scene the ad is shown in, handed to the SDK as KEY_SCENE_ID.
         */
        public String sceneId;
    }

    /**
     * The user's ad SDK set (1 AdMob and MAX, 2 TopOn and MAX) as the user info gives it.
     */
    public static void setInitType(int adInitType) {
        AdvertiseFactory.setAdUnitType(adInitType);
    }

    /**
     * Reports the value an ad earned at an ad position.
     */
    public static void reportPayEvent(String event, Map<String, Object> values, int adPositionId) {
        Map<String, Object> params = values == null ? new HashMap<>() : new HashMap<>(values);
        params.put("adPositionId", adPositionId);
        AnalyticsSa.reportEvent(event == null || event.isEmpty() ? "ADValue" : event, params);
    }
}
