// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): formats "Key:value" pairs, one per separator, as "Key=value&...".
package com.ralmetix.format;

public class ParamFormatter {
    public static StringBuilder format(String pairs, String separator) {
        StringBuilder out = new StringBuilder();
        for (String pair : pairs.split(separator)) {
            int colon = pair.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(pair, 0, colon).append('=').append(pair.substring(colon + 1));
        }
        return out;
    }
}
