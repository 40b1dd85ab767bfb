package com.tormelin.commonlib;

/**
 * Keys of Preferences.
 */
public class PreferenceKeys {
    /** The MD5 of the last in-app purchase history sent to the order-fix URL. */
    public static final String INAPP_HISTORY_MD5 = "inapp_history_md5";
    /** The MD5 of the last subscription history sent to the order-fix URL. */
    public static final String SUBS_HISTORY_MD5 = "subs_history_md5";
}
