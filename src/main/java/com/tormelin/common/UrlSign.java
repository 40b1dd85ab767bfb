package com.tormelin.common;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a request's query string: the query with "&sign=" and the lowercase hex MD5 of the query
 * appended. DataCacheUtil leaves the sign parameter out of its cache keys.
 */
public class UrlSign {
    public static String sign(String query, Context context) throws Exception {
        if (query == null || query.isEmpty()) {
            return query;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(query.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(query).append("&sign=");
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
