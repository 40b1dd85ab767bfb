package com.tormelin.commonlib.analytics;

import java.util.HashMap;

/**
 * The extra properties of a duration report: the protocol (request code) it was measured for.
 */
public class AnalyticsBuilder {
    private final HashMap<String, Object> params = new HashMap<>();

    public static AnalyticsBuilder create() {
        return new AnalyticsBuilder();
    }

    public AnalyticsBuilder protocol(int code) {
        params.put("protocol", code);
        return this;
    }

    public AnalyticsBuilder setRequestCode(int code) {
        return protocol(code);
    }

    public AnalyticsBuilder setCode(int code) {
        return protocol(code);
    }

    public HashMap<String, Object> build() {
        return params;
    }
}
