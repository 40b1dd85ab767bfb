/*
 * Builds a raw key-to-value map for reports through chained put calls; setActionId stores under
 * whatever key actionIdKey holds.
 */
package com.tormelin.commonlib.analytics;

import java.util.HashMap;

public class ReportMapBuilder {

    public static String actionIdKey = "actionId";

    private HashMap params = new HashMap<>();

    public ReportMapBuilder() {
    }

    public static ReportMapBuilder create() {
        return new ReportMapBuilder();
    }

    public ReportMapBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns the live map, so later puts still show in it.
     */
    public HashMap getParams() {
        return params;
    }

    public ReportMapBuilder setActionId(Object value) {
        params.put(actionIdKey, value);
        return this;
    }
}
