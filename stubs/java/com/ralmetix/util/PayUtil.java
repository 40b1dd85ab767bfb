// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the extra info sent with a pay request.
package com.ralmetix.util;

public class PayUtil {
    public static String getPayExtraInfo() {
        return "";
    }
}
