/*
 * Rewrites request URLs by swapping their host for a configured replacement, drawing on two static
 * maps. loadRetryWhiteHosts fills the white map from a per-country JSON config, and loadRetryHosts
 * fills the general map from a flat config. rewriteUrl checks the white map first, then the
 * general map, and otherwise returns the URL unchanged. clearHostMaps empties both maps. Both maps
 * are shared static state, and rewriteUrl looks them up through copies.
 */
package com.tormelin.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.commonlib.utils.LanguageUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地址数据辅助类，用于地址Host处理，包括地址替换等；
 */
public class HostHelper {

    public static final String SCHEME_SEPARATOR = "://";
    public static final String HTTP_PREFIX = "http" + SCHEME_SEPARATOR;
    public static final String HTTPS_PREFIX = "https"+ SCHEME_SEPARATOR;

    /**
     * Maps a host to its replacement host regardless of country. It is replaced only by a config
     * that yields at least one pair.
     */
    static ArrayMap<String, String> hostMap = new ArrayMap<String, String>();
    /**
     * Per-country host replacements. They are checked before hostMap and are cleared when the
     * config has no entry for the device's country.
     */
    static ArrayMap<String, String> whiteHostMap = new ArrayMap<String, String>();

    public static void clearHostMaps() {
        hostMap.clear();
        whiteHostMap.clear();
    }

    /**
     * Returns the rewritten URL for the first key that equals the whole URL or follows an http or
     * https scheme at its start, or an empty string when no key matches. Iteration order decides
     * between overlapping keys.
     */
    private static String replaceHost(String sOldUrl, Map<String, String> copyMap) {
        if (copyMap != null && !copyMap.isEmpty()) {
            for (Map.Entry<String, String> entry : copyMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A key equal to the whole URL returns the mapped value as it stands, with no
                // scheme added.
                if (sOldUrl.equals(key)) {
                    return value;
                }

                if (!(sOldUrl.startsWith(HTTPS_PREFIX + key) || sOldUrl.startsWith(HTTP_PREFIX + key))) {
                    continue;
                }

                String newHost = sOldUrl;
                Uri uri = Uri.parse(newHost);
                String scheme = uri.getScheme();
                int hostIndex = sOldUrl.indexOf("/", 8);//从第8位开始查找，跳过"https://"
                int pathIndex = sOldUrl.startsWith(HTTP_PREFIX + key)
                        ? sOldUrl.indexOf("/", 7)
                        : hostIndex;
                if (pathIndex < 0) {
                    pathIndex = (sOldUrl.startsWith(HTTP_PREFIX + key) ? HTTP_PREFIX : HTTPS_PREFIX).length()
                            + key.length();
                }
                newHost = scheme + SCHEME_SEPARATOR + value + sOldUrl.substring(pathIndex);

                return newHost;
            }
        }

        return "";
    }

    
    /**
     * 替换请求数据的url
     */
    public static String rewriteUrl(String sOldUrl) {
        // A null URL passes through as null.
        if (sOldUrl == null) {
            return null;
        }

        String newHost = "";

        if (whiteHostMap.size() > 0) {
            // The map is copied before the lookup, so the loop runs over a snapshot taken at this
            // point.
            newHost = replaceHost(sOldUrl, new ArrayMap<>(whiteHostMap));
            if (!TextUtils.isEmpty(newHost)) {
                return newHost;
            }
        }

        if (hostMap.size() > 0) {
            newHost = replaceHost(sOldUrl, new ArrayMap<>(hostMap));
            if (!TextUtils.isEmpty(newHost)) {
                return newHost;
            }
        }

        // With no match in either map, the original URL is returned.
        return sOldUrl;
    }

    /**
     * 装载重试host
     */
    public static void loadRetryHosts(String config) {
        // Pairs have the form "host=replacement". Both the ";"-separated and "&"-separated forms
        // are read, and each form is used only when splitting gives more than one piece. So
        // "a.com=b.com;c.com=d.com" gives two pairs, while a lone "a.com=b.com" gives none.
        if (StringUtil.isEmpty(config)) {
            return;
        }
        Map<String, String> map = new ArrayMap<String, String>();
        String[] hosts = config.split(";");
        if (hosts.length > 1) {
            for (String host : hosts) {
                // A piece with no "=" or with several is skipped. "a.com=" also splits into one
                // element and is skipped.
                String[] arrays = host.split("=");
                if (arrays.length == 2) {
                    if (!StringUtil.isEmpty(arrays[0])) {
                        map.put(arrays[0], arrays[1]);
                    }
                }
            }
        }

        hosts = config.split("&");
        if (hosts.length > 1) {
            for (String host : hosts) {
                String[] arrays = host.split("=");
                if (arrays.length == 2) {
                    if (!StringUtil.isEmpty(arrays[0])) {
                        map.put(arrays[0], arrays[1]);
                    }
                }
            }
        }

        // An unusable config keeps the previous map rather than clearing it.
        if (map.size() > 0) {
            hostMap.clear();
            hostMap.putAll(map);
        }
    }

    /**
     * The config is a JSON object keyed by the system locale's country code, such as
     * {"US":"a.com=b.com;c.com=d.com"}. The selected string is parsed the same way loadRetryHosts
     * parses its config.
     */
    public static void loadRetryWhiteHosts(String config) {
        if (StringUtil.isEmpty(config)) {
            return;
        }
        String retryConfig = null;
        // Bad JSON, an empty country or a missing country key leaves retryConfig null or empty,
        // and the white map is then cleared below.
        try {
            Locale locale = LanguageUtils.getSystemLocale();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject.has(country)) {
                    retryConfig = jsonObject.optString(country);
                }
            }
        } catch (Throwable t) {
            t.getMessage();
        }

        // Unlike loadRetryHosts, missing country data clears the map. A country string with no
        // usable pairs still keeps the old map.
        if (TextUtils.isEmpty(retryConfig)) {
            whiteHostMap.clear();
        } else {

            Map<String, String> map = new ArrayMap<String, String>();
            String[] hosts = retryConfig.split(";");
            if (hosts.length > 1) {
                for (String host : hosts) {
                    String[] arrays = host.split("=");
                    if (arrays.length == 2) {
                        if (!StringUtil.isEmpty(arrays[0])) {
                            map.put(arrays[0], arrays[1]);
                        }
                    }
                }
            }

            hosts = retryConfig.split("&");
            if (hosts.length > 1) {
                for (String host : hosts) {
                    String[] arrays = host.split("=");
                    if (arrays.length == 2) {
                        if (!StringUtil.isEmpty(arrays[0])) {
                            map.put(arrays[0], arrays[1]);
                        }
                    }
                }
            }

            if (map.size() > 0) {
                whiteHostMap.clear();
                whiteHostMap.putAll(map);
            }

        }
    }
}
