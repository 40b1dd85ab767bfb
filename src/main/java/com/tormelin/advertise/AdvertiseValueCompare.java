/*
 * Orders ads by the "valueMicrosSa" entry in valueParams. At both the info level and the map
 * level, the same reference compares as 0 and null ranks below non-null.
 */
package com.tormelin.advertise;

import com.tormelin.mainutil.mutil.MathUtils;

import java.util.Map;

public class AdvertiseValueCompare {
    public static final String VALUE_MICROS_KEY = "valueMicrosSa";

    private static int compareValueMap(Map<String, Object> value1, Map<String, Object> value2) {
        if (value1 == value2) {
            return 0;
        }
        if (value1 != null && value2 == null) {
            return 1;
        }
        if (value1 == null) {
            return -1;
        }
        // Double.compare decides the order: entries of 1500 and 1200 give a positive result, so
        // the first ad ranks higher.
        double microsToCompare1 = MathUtils.toDouble(value1.get(VALUE_MICROS_KEY));
        double microsToCompare2 = MathUtils.toDouble(value2.get(VALUE_MICROS_KEY));
        return Double.compare(microsToCompare1, microsToCompare2);
    }

    /**
     * A positive result means one is worth more than other, so sorting in descending order puts
     * the most valuable ad first.
     */
    public static int compare(AdvertiseInfo one, AdvertiseInfo other) {
        if (one == other) {
            return 0;
        }
        if (one != null && other == null) {
            return 1;
        }
        if (one == null) {
            return -1;
        }
        return compareValueMap(one.valueParams,other.valueParams);
    }

}
