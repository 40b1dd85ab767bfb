package com.tormelin.reader.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/** JSON text and Bundles: each key of a JSON object becomes a Bundle entry of its value's kind. */
public class JsonUtils {

    public static Bundle parseBundle(String json) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(json)) {
            return bundle;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value != JSONObject.NULL) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception ignored) {
        }
        return bundle;
    }
}
