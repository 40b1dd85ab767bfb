package com.tormelin.analytics.saanalytics;

import android.app.Application;

import com.tormelin.analytics.SaApi;
import com.tormelin.commonlib.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sensors Data analytics module (SaAnalyticsFactory loads it by this name; the
 * module and its SDK are not part of this build). Nothing leaves the device: every event the app
 * reports is written to the debug log and kept, in order, in a bounded in-memory log that
 * debug screens and tests read through {@link #events()}. Common and user properties given at
 * init / updateUserInfo are kept in {@link #properties()}.
 */
public class SaAnalyticsImpl implements SaApi {

    /** One reported event: its name and its properties. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + properties;
        }
    }

    private static final int MAX_EVENTS = 500;
    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<String, String> PROPERTIES = new HashMap<>();

    /** The events reported so far, oldest first (at most the last 500). */
    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clear() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    public static Map<String, String> properties() {
        synchronized (PROPERTIES) {
            return Collections.unmodifiableMap(new HashMap<>(PROPERTIES));
        }
    }

    private static void record(String name, JSONObject properties) {
        JSONObject copy;
        try {
            copy = properties == null ? new JSONObject() : new JSONObject(properties.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(new Event(name, copy));
        }
        Log.d("SaAnalytics", name + " " + copy);
    }

    private static void record(String name, Object... keyValues) {
        JSONObject properties = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof List) {
                value = new JSONArray((List<?>) value);
            } else if (value instanceof Map) {
                value = new JSONObject((Map<?, ?>) value);
            }
            try {
                properties.put(String.valueOf(keyValues[i]), value == null ? JSONObject.NULL : value);
            } catch (JSONException ignored) {
                // only NaN/infinite numbers are refused; none are passed
            }
        }
        record(name, properties);
    }

    private static void labelled(String name, JSONObject properties, String label) {
        JSONObject copy;
        try {
            copy = properties == null ? new JSONObject() : new JSONObject(properties.toString());
            if (label != null) {
                copy.put("autoview_label", label);
            }
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        record(name, copy);
    }

    @Override
    public void init(Application application, Map<String, String> map) {
        updateUserInfo(map);
    }

    @Override
    public void ensureProperties() {
    }

    @Override
    public void updateUserInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        synchronized (PROPERTIES) {
            PROPERTIES.putAll(map);
        }
    }

    @Override
    public void reportLogin(String userId) {
        synchronized (PROPERTIES) {
            PROPERTIES.put("uid", userId);
        }
        record("Login", "uid", userId);
    }

    @Override
    public void reportLaunch() {
        record("AppLaunch");
    }

    @Override
    public void reportUpgrade() {
        record("AppUpgrade");
    }

    @Override
    public void reportEvent(String event, Map<String, Object> properties) {
        record(event, properties == null ? new JSONObject() : new JSONObject(properties));
    }

    @Override
    public void reportEvent(String event, JSONObject properties) {
        record(event, properties);
    }

    @Override
    public void reportPageView(JSONObject pageProperties, String autoviewLabel) {
        labelled("PageView", pageProperties, autoviewLabel);
    }

    @Override
    public void reportPageBack(JSONObject pageProperties) {
        labelled("PageBack", pageProperties, null);
    }

    @Override
    public void reportPublicExpose(JSONObject pageProperties, String autoviewLabel) {
        labelled("PublicExpose", pageProperties, autoviewLabel);
    }

    @Override
    public void reportPublicClick(JSONObject pageProperties, String autoviewLabel) {
        labelled("PublicClick", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiSlip(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiSlip", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiResourceSlip(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiResourceSlip", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiResourceExpose(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiResourceExpose", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiResourceClick(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiResourceClick", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiButtonExpose(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiButtonExpose", pageProperties, autoviewLabel);
    }

    @Override
    public void reportMultiButtonClick(JSONObject pageProperties, String autoviewLabel) {
        labelled("MultiButtonClick", pageProperties, autoviewLabel);
    }

    @Override
    public void reportDialogView(JSONObject dialogProperties, String autoviewLabel) {
        labelled("DialogView", dialogProperties, autoviewLabel);
    }

    @Override
    public void reportDialogClick(JSONObject dialogProperties, String autoviewLabel) {
        labelled("DialogClick", dialogProperties, autoviewLabel);
    }

    @Override
    public void reportElementExpose(JSONObject properties, String autoviewLabel) {
        labelled("ElementExpose", properties, autoviewLabel);
    }

    @Override
    public void reportElementClick(JSONObject properties, String autoviewLabel) {
        labelled("ElementClick", properties, autoviewLabel);
    }

    @Override
    public void reportElementSlip(JSONObject properties, String autoviewLabel) {
        labelled("ElementSlip", properties, autoviewLabel);
    }

    @Override
    public void reportClick(String clickJsonStr) {
        record("Click", "track_position", clickJsonStr);
    }

    @Override
    public void reportClickPosition(long position) {
        record("Click", "position", position);
    }

    @Override
    public void reportExposure(String trackPositionJsonStr, ArrayList<String> exposureList) {
        record("Exposure", "track_position", trackPositionJsonStr, "contents", exposureList);
    }

    @Override
    public void reportExposure(long position, ArrayList<String> exposureList) {
        record("Exposure", "position", position, "contents", exposureList);
    }

    @Override
    public void reportCDTiming(long position, int type, long durationInMillis, HashMap hashMap) {
        record("CDTiming", "position", position, "type", type, "duration", durationInMillis, "extra", hashMap);
    }

    @Override
    public void reportAppClientBiz(String bizType, String bizMsg, String bizContent, String bizReferer,
                                   String bizInPageOperation, HashMap<String, Object> customBizParamMap) {
        record("AppClientBiz", "biz_type", bizType, "biz_msg", bizMsg, "biz_content", bizContent,
                "biz_referer", bizReferer, "biz_in_page_operation", bizInPageOperation, "others", customBizParamMap);
    }
}
