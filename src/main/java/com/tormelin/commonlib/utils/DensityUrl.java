/*
 * Adds a density query parameter to a page URL when none is present, and reads it back as an int.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;

public class DensityUrl {

    public static final String PARAM_QUERY   = "?";
    public static final String PARAM_AND     = "&";
    public static final String PARAM_DENSITY = "density=";

    public static String appendDensity(String pgUrl, int d) {
        if (TextUtils.isEmpty(pgUrl)) {
            return pgUrl;
        }

        // Any occurrence of density= counts, even inside another parameter, so such a URL is
        // returned unchanged.
        if (pgUrl.contains(PARAM_DENSITY)) {
            return pgUrl;
        }

        StringBuilder stringBuilder = new StringBuilder(pgUrl);
        // Example with 480: a URL without ? gains ?density=480, and one that already has a query
        // gains &density=480.
        if (pgUrl.contains(PARAM_QUERY)) {
            stringBuilder.append(PARAM_AND);
        } else {
            stringBuilder.append(PARAM_QUERY);
        }
        stringBuilder.append(PARAM_DENSITY)
                .append(d);
        return stringBuilder.toString();
    }

    public static int parseDensity(String pgUrl) {
        // Reads the text between the first density= and the next &; a non-numeric value or a
        // missing parameter gives 0, and a null URL throws.
        if (pgUrl.contains(PARAM_DENSITY)) {
            try {
                String density = pgUrl.substring(pgUrl.indexOf(PARAM_DENSITY) + PARAM_DENSITY.length());
                int endIndex = density.indexOf(PARAM_AND);
                if (endIndex > -1) {
                    density = density.substring(0, endIndex);
                    return Integer.valueOf(density);
                } else {
                    return Integer.valueOf(density);
                }
            } catch (Throwable e) {
                return 0;
            }
        }

        return 0;
    }

    public static String appendDefaultDensity(String pgUrl) {
        return appendDensity(pgUrl, 480);
    }

}
