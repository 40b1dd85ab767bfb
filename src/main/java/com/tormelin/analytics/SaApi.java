package com.tormelin.analytics;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The behaviour-analytics SDK as SaAnalyticsFactory drives it: events with their properties,
 * page views, clicks and exposures of positions, the user profile.
 */
public interface SaApi {
    void init(Application application, Map<String, String> map);

    void ensureProperties();

    void updateUserInfo(Map<String, String> map);

    void reportLogin(String userId);

    void reportLaunch();

    void reportUpgrade();

    void reportEvent(String event, Map<String, Object> properties);

    void reportEvent(String event, JSONObject properties);

    void reportPageView(JSONObject pageProperties, String autoviewLabel);

    void reportPageBack(JSONObject pageProperties);

    void reportPublicExpose(JSONObject pageProperties, String autoviewLabel);

    void reportPublicClick(JSONObject pageProperties, String autoviewLabel);

    void reportMultiSlip(JSONObject pageProperties, String autoviewLabel);

    void reportMultiResourceSlip(JSONObject pageProperties, String autoviewLabel);

    void reportMultiResourceExpose(JSONObject pageProperties, String autoviewLabel);

    void reportMultiResourceClick(JSONObject pageProperties, String autoviewLabel);

    void reportMultiButtonExpose(JSONObject pageProperties, String autoviewLabel);

    void reportMultiButtonClick(JSONObject pageProperties, String autoviewLabel);

    void reportDialogView(JSONObject dialogProperties, String autoviewLabel);

    void reportDialogClick(JSONObject dialogProperties, String autoviewLabel);

    void reportElementExpose(JSONObject properties, String autoviewLabel);

    void reportElementClick(JSONObject properties, String autoviewLabel);

    void reportElementSlip(JSONObject properties, String autoviewLabel);

    void reportClick(String clickJsonStr);

    void reportClickPosition(long position);

    void reportExposure(String trackPositionJsonStr, ArrayList<String> exposureList);

    void reportExposure(long position, ArrayList<String> exposureList);

    void reportCDTiming(long position, int type, long durationInMillis, HashMap hashMap);

    void reportAppClientBiz(String bizType, String bizMsg, String bizContent, String bizReferer,
                            String bizInPageOperation, HashMap<String, Object> customBizParamMap);
}
