package com.tormelin.extend.data;

import android.util.ArrayMap;

/**
 * Gives the extra headers of one request when it is sent.
 */
public interface HttpHeaderProvider {
    ArrayMap<String, Object> getHeaderParams();
}
