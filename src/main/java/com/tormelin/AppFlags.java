package com.tormelin;

import com.tormelin.commonlib.common.CommonFlag;

/**
 * The app's shared switch ({@link CommonFlag#enabled}).
 */
public class AppFlags {

    public static boolean isEnabled() {
        return CommonFlag.enabled;
    }
}
