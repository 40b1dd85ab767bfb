/*
 * Wraps a raw key/value map as a JSONObject together with an integer type and an enabled flag, and
 * ExposeType names the three type codes.
 */
package com.tormelin.analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeData {
    public int type;
    public JSONObject data = new JSONObject();
    public boolean enabled = true;

    public ExposeData(HashMap keyValues) {
        if (keyValues != null) {
            for (Object key : keyValues.keySet()) {
                try {
                    // A pair that JSONObject rejects, such as a non-finite double, is skipped, and
                    // the remaining pairs are still copied.
                    data.put(key.toString(), keyValues.get(key));
                } catch (JSONException e) {
                }
            }
        }
    }

    public ExposeData(int type, HashMap keyValues) {
        this(keyValues);
        this.type = type;
    }


    public interface ExposeType {
        int TYPE_ZERO = 0;
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
    }


}
