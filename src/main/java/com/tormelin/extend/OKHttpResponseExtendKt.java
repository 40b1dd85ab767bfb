/*
 * Gets the data already parsed for an OkHttp response from ParseDataCache, keyed by the value of
 * the PARSE_DATA_CACHE_KEY_HEADER response header. The two methods share the same steps and differ
 * only in what they return: the bare data, or the key paired with the data. A null response or one
 * with no headers gives null before any cache lookup. In debug builds each lookup is logged with
 * its key, value and thread.
 */
package com.tormelin.extend;

import com.tormelin.extend.data.ParseDataCache;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.utils.LogUtil;

import kotlin.Pair;

import okhttp3.Headers;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;

public final class OKHttpResponseExtendKt {

    @Nullable
    public static final Object getParseDataFromCache(@Nullable Response response) {
        if(response == null){
            return null;
        }

        Headers headers = response.headers();
        if(headers == null){
            return null;
        } else {
            int size = headers.size();

            if(size <= 0){
                return null;
            }

            // Returns null when the header is absent; that null key is still passed to the cache
            // lookup.
            String cacheKey = headers.get("PARSE_DATA_CACHE_KEY_HEADER");
            Object data = ParseDataCache.INSTANCE.get(cacheKey);

            if (NetInit.INSTANCE.isDebug()) {
                // Logging is wrapped in its own try so that a failure while building or writing
                // the message never changes the returned value.
                try {
                    LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>getParseDataFromCache=== cacheKey:" + cacheKey + ", data:" + data + ", Thread:" + Thread.currentThread().getName());
                } catch (Exception e) {
                }
            }

            return data;
        }
    }

    @Nullable
    public static final Pair<String, Object> getParseDataPairFromCache(@Nullable Response response) {
        if(response == null){
            return null;
        }

        Headers headers = response.headers();
        if(headers == null){
            return null;
        } else {
            int size = headers.size();

            if(size <= 0){
                return null;
            }

            String cacheKey = headers.get("PARSE_DATA_CACHE_KEY_HEADER");
            Object data = ParseDataCache.INSTANCE.get(cacheKey);

            if (NetInit.INSTANCE.isDebug()) {
                try {
                    LogUtil.debug(">>>>>>>>>>>>>result>>>>>>>>>getParseDataPairFromCache=== cacheKey:" + cacheKey + ", data:" + data + ", Thread:" + Thread.currentThread().getName());
                } catch (Exception e) {
                }
            }

            // Built even when the cache held nothing, so a caller can get a pair whose data is
            // null and must check the second value itself.
            return new Pair<>(cacheKey, data);
        }
    }
}
