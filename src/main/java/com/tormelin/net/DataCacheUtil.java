/*
 * Derives a cache identity string from a request URL's query parameters, so that requests that
 * differ only in parameter order or in the excluded parameters map to the same value.
 */
package com.tormelin.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DataCacheUtil {
    /**
     * 根据请求链接的参数计算hash值，忽略sign和nickname字段，参数按名称排序后以"名=值"拼接
     *
     * @param requestUrl 请求url
     * @return 参数拼接串的hash值，没有参数或出错时返回null
     */
    public static String computeParamsHash(String requestUrl) {
        String resultHash = null;
        try {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(requestUrl)) {
                Uri uri = Uri.parse(requestUrl);

                Set<String> keys = uri.getQueryParameterNames();
                Iterator<String> iterator = keys.iterator();
                // The TreeMap sorts the names, so the order of parameters in the URL does not
                // change the result.
                SortedMap<String, String> params = new TreeMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    // sign is dropped case-insensitively, whereas nickname below is matched
                    // exactly, so a parameter named "NickName" still counts.
                    if (key.equalsIgnoreCase("sign")) {
                        continue;
                    }

                    // getQueryParameter returns the first value of a repeated name, so later
                    // duplicates are ignored.
                    params.put(key, uri.getQueryParameter(key));
                }

                if (params.size() > 0) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (param != null) {
                            String name = param.getKey();
                            Object value = param.getValue();

                            if (!TextUtils.isEmpty(name)) {
                                if (!name.equals("nickname") && value != null) {
                                    builder.append(name);
                                    builder.append("=");
                                    builder.append(value);
                                    builder.append(", ");
                                }
                            }

                        }
                    }

                    // Example: ?b=2&a=1&sign=x builds "a=1, b=2, " and returns the decimal form of
                    // that string's String.hashCode.
                    resultHash = String.valueOf(builder.toString().hashCode());
                }
            }
        } catch (Exception e) {
            // A parse failure returns null, the same result as a URL without parameters.
            resultHash = null;
        }

        return resultHash;
    }
}
