/*
 * Builds, parses and merges the small JSON strings that carry a tracking position and its
 * attributes, and carries them through navigation. A base position travels as a long intent extra,
 * and reportLongPosition adds a relative offset to it before reporting a click.
 * appendTrackPosition embeds URL-encoded JSON into an "ndaction:" string, and splitTrackPosition
 * takes it back out. Most build methods put the position first and differ in which of type,
 * serial, module name and ad unit id they add. mergeJson combines several such strings into one.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.utils.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackPositionHelper {
    public static final String TRACK_POSITION_KEY = "TrackPosition";
    /**
     * Held only for the get, set and reset methods; reportLongPosition takes its base from the
     * intent extra, not from this field.
     */
    public long trackPosition;

    private Activity activity;

    public TrackPositionHelper(Activity activity) {
        this.activity = activity;
    }

    public void resetTrackPosition() {
        trackPosition = 0;
    }

    public long getTrackPosition() {
        return trackPosition;
    }

    public void setTrackPosition(long tempTrackPath) {
        this.trackPosition = tempTrackPath;
    }

    /**
     * Example: an intent extra of 1000 and a relative position of 5 report 1005; with no activity,
     * intent or extra the base is 0.
     */
    public void reportLongPosition(long relativePosition) {
        long base = readTrackPosition(activity);
        AnalyticsSa.reportClickPositionById(base + relativePosition);
    }

    /**
     * Reports the value as given, with no base added.
     */
    public void reportIntPosition(int relativePosition) {
        AnalyticsSa.reportClickPositionById(relativePosition);
    }

    public static final String TRACK_POSITION_SUFFIX = ",TrackPosition=";

    /**
     * Returns "" for null and leaves the string unchanged when it lacks the "ndaction:" prefix,
     * already has a position, or has no ")".
     */
    public static String appendTrackPosition(String ndAction, String trackJson) {
        if (ndAction == null) {
            return "";
        }
        if (ndAction.startsWith("ndaction:") == false) {
            return ndAction;
        }
        if (ndAction.contains(TRACK_POSITION_SUFFIX)) {
            //已经有埋点了，不替换
            return ndAction;
        }
        int pos = ndAction.lastIndexOf(")");
        if (pos < 0) {
            return ndAction;
        }
        // Inserted before the last ")": "ndaction:open(x)" with {"position":3} becomes
        // "ndaction:open(x,TrackPosition=%7B%22position%22%3A3%7D)". Encoding keeps the JSON's own
        // commas and braces from mixing with the action syntax.
        ndAction = ndAction.substring(0, pos) + TRACK_POSITION_SUFFIX + URLEncoder.encode(trackJson) + ndAction.substring(pos);
        return ndAction;
    }

    public static long readTrackPosition(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return 0;
        }
        return intent.getLongExtra(TRACK_POSITION_KEY, 0);
    }

    public static long readViewTrackPosition(View viewInMemory) {
        Activity activity = AndroidCompatUtils.getActivity(viewInMemory);
        return readTrackPosition(activity);
    }

    public static JSONObject buildPositionObject(long relativePosition, int type, String serial, String moduleName) {
        return buildPositionJson(relativePosition, type, serial, moduleName, "");
    }

    /**
     * Position, type and serial are always written, although org.json drops the key when the value
     * is null. Module name and ad unit id appear only when non-empty, which is why the wrappers
     * pass "" to omit them.
     */
    public static JSONObject buildPositionJson(long relativePosition, int type, String serial, String moduleName, String adUnitId) {

        JSONObject result = new JSONObject();
        try {
            result.put(SaConst.KEY_POSITION, relativePosition);
            result.put(SaConst.KEY_TYPE, type);
            result.put(SaConst.KEY_SERIAL, serial);
            if (!TextUtils.isEmpty(moduleName)) {
                result.put(SaConst.KEY_MODULE_NAME, moduleName);
            }
            if (!TextUtils.isEmpty(adUnitId)) {
                result.put("adunitid", adUnitId);
            }
        } catch (JSONException e) {
            Log.printException(e);
        }

        return result;
    }

    /**
     * The varargs alternate key and value, and an unpaired last key is ignored: (7, "a", "1", "b")
     * gives {"position":7,"a":"1"}.
     */
    public static String buildPositionString(long relativePosition, String... keyValue) {
        JSONObject result = new JSONObject();

        try {
            result.put("position", relativePosition);
            for (int i = 0; i < keyValue.length; i = i + 2) {
                if (i + 1 < keyValue.length) {
                    String key = keyValue[i];
                    String value = keyValue[i + 1];
                    result.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static class Builder {
    }

    public static String buildPositionString2(
            long relativePosition,
            String moduleName,
            String adUnitId,
            int serial
    ) {
        return buildCachedPosition(relativePosition, moduleName, adUnitId, serial, false);
    }

    public static String buildPositionText(long relPos, int type, String serial, String moduleName) {
        return buildPositionJson(relPos, type, serial, moduleName, "").toString();
    }

    public static String buildCachedPosition(long relPos, String moduleName, String adUnitId, int serial, boolean isCachePrepared) {
        // The type is fixed at 6 and the serial is the int as text; the prepare_cache flag is
        // added on top.
        JSONObject result = buildPositionJson(relPos, 6, String.valueOf(serial), moduleName, adUnitId);
        try {
            result.put("prepare_cache", isCachePrepared);
        } catch (Throwable e) {
            Log.printException(e);
        }
        return result == null ? "" : result.toString();
    }

    /**
     * Type 1, with the book id as serial and the book name in the module-name field.
     */
    public static String buildBookPosition(long relPos, String bookIdInPlat, String bookName) {
        return buildPositionText(relPos, 1, bookIdInPlat, bookName);
    }

    public static String buildTypedPosition(long relPos, int typeId, String serial) {
        return buildPositionText(relPos, typeId, serial, "");
    }

    /**
     * Type 4, with the item id as serial.
     */
    public static String buildItemPosition(long relPos, String item_id) {
        return buildTypedPosition(relPos, 4, item_id);
    }

    public static String buildPositionModule(long relPos, String moduleName) {
        JSONObject result = new JSONObject();
        try {
            result.put(SaConst.KEY_POSITION, relPos);
            result.put(SaConst.KEY_MODULE_NAME, moduleName);
        } catch (JSONException e) {
            Log.printException(e);
        }
        return result.toString();
    }

    public static String buildModuleJson(String moduleName) {
        JSONObject result = new JSONObject();
        try {
            result.put(SaConst.KEY_MODULE_NAME, moduleName);
        } catch (JSONException e) {
            Log.printException(e);
        }
        return result.toString();
    }

    /**
     * Keys and values are parallel arrays; a null array or a length mismatch gives "", and a
     * repeated key keeps its last value.
     */
    public static String buildJsonFromPairs(String[] keys, Object[] pairs) {
        if (keys == null || pairs == null || (keys.length != pairs.length)) {
            return "";
        }
        JSONObject result = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = pairs[i];
            try {
                result.put(key, value);
            } catch (JSONException e) {
                Log.printException(e);
            }
        }
        return result.toString();
    }


    /**
     * Returns 0 when the text is not valid JSON or has no position key.
     */
    public static long parsePosition(String position) {
        long result = 0;

        try {

            JSONObject json = new JSONObject(position);
            result = json.optLong(SaConst.KEY_POSITION, 0);

        } catch (JSONException e) {
            Log.printException(e);
        }

        return result;
    }


    /**
     * Inverse of appendTrackPosition. Index 1 holds everything after the suffix, URL-decoded, and
     * stays null when the suffix is absent. Example:
     * "ndaction:open(x,TrackPosition=%7B%22position%22%3A3%7D" gives ["ndaction:open(x",
     * "{\"position\":3}"].
     */
    public static String[] splitTrackPosition(String ndActionContent) {
        String result[] = new String[2];
        int pos = ndActionContent.indexOf(TRACK_POSITION_SUFFIX);
        if (pos > -1) {
            result[1] = URLDecoder.decode(ndActionContent.substring(pos + TRACK_POSITION_SUFFIX.length()));
            result[0] = ndActionContent.substring(0, pos);
        } else {
            result[0] = ndActionContent;
        }

        return result;
    }


    /**
     * Later arguments override earlier ones key by key: ("{\"a\":1}", "{\"a\":2,\"b\":3}") gives
     * a=2 and b=3, in HashMap order. Empty or unparsable inputs are skipped.
     */
    public static String mergeJson(String... jsons) {

        HashMap<String, Object> result = new HashMap<>();

        for (String j : jsons) {
            try {
                if (!TextUtils.isEmpty(j)) {
                    result.putAll(JSON.parseObject(j, Map.class));
                }
            } catch (Exception e) {
            }
        }

        if (!result.isEmpty()) {
            try {
                return JSON.toJSONString(result);
            } catch (Exception e) {
            }
        }

        // 无法合并时返回最后一个参数
        return jsons[jsons.length - 1];
    }

    /**
     * Same merge as mergeJson, but returns the map and gives an empty map instead of a fallback
     * string.
     */
    public static Map mergeMap(String... jsons) {
        HashMap<String, Object> result = new HashMap<>();
        for (String j : jsons) {
            try {
                if (!TextUtils.isEmpty(j)) {
                    Map map = JSON.parseObject(j, Map.class);
                    result.putAll(map);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
