package com.tormelin.commonlib.utils;

import java.util.UUID;

/**
 * New globally unique ids.
 */
public class GuidUtils {
    public static String createGuid() {
        return UUID.randomUUID().toString();
    }
}
