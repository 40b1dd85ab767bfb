/*
 * Converts between JSON text, maps and Android Bundles. jsonToBundle copies only top-level values
 * of the basic types and keeps their types. mapToBundle turns every value into text. bundleToJson
 * writes each bundle entry into a JSONObject and returns its text. Errors in JSON parsing or
 * building are logged rather than thrown, and the caller gets an empty or partly filled result
 * instead.
 */
package com.tormelin.reader.utils;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BundleUtils {

    /**
     * json字符串转Bundle
     */
    public static final Bundle jsonToBundle(String jsonStr) {
        Bundle outBundle = new Bundle();
        try {
            // Null or malformed input throws here and is caught below, so the caller gets an empty
            // Bundle rather than an exception.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                // Only Integer, Float, Double, Long, String and Boolean values are copied. Nested
                // objects, arrays and JSON nulls match no branch and are dropped. For example,
                // {"a":1,"b":[2]} yields only the int a=1.
                if (value instanceof Integer)
                    outBundle.putInt(key, (Integer) value);
                else if (value instanceof Float)
                    outBundle.putFloat(key, (Float) value);
                else if (value instanceof Double)
                    outBundle.putDouble(key, (Double) value);
                else if (value instanceof Long)
                    outBundle.putLong(key, (Long) value);
                else if (value instanceof String)
                    outBundle.putString(key, (String) value);
                else if (value instanceof Boolean)
                    outBundle.putBoolean(key, (Boolean) value);
            }
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.s(e);
        }

        return outBundle;
    }

    /**
     * map转Bundle
     */
    public static final Bundle mapToBundle(Map<String, ?> src) {
        Bundle dest = new Bundle();
        if (src == null) {
            // A null map gives an empty Bundle, never null.
            return dest;
        }

        // 遍历map
        Iterator<String> iterator = src.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = src.get(key);
            // Every value becomes text through String.valueOf: 5 is stored as "5", and a null
            // value as the text "null".
            dest.putString(key, String.valueOf(value));
        }

        return dest;
    }

    /**
     * bundle 转成json字符串
     */
   public static final String bundleToJson(Bundle src) {
        if (src == null) {
            // A null bundle gives an empty string, not "{}", so a caller that parses the result
            // must handle the empty case.
            return "";
        }

        JSONObject json = new JSONObject();
        try {
            Set<String> keys = src.keySet();
            for (String key : keys) {
                // org.json's put removes the key when the value is null, so null bundle entries do
                // not appear in the output.
                json.put(key, src.get(key));
            }
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.s(e);
        }
        return json.toString();
    }
}
