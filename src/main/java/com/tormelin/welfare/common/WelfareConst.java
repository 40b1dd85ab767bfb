/*
 * Keys and an action code for welfare actions, held as String constants on a singleton.
 */
package com.tormelin.welfare.common;

import org.jetbrains.annotations.NotNull;

public final class WelfareConst {
    @NotNull
    public static final String ACTION_ID_KEY = "actionid";
    @NotNull
    public static final String WELFARE_ACTION_CODE = "5300";
    @NotNull
    public static final String UPLOAD_TIME_KEY = "upLoadTime";
    @NotNull
    public static final WelfareConst INSTANCE = new WelfareConst();
    /**
     * Private, so INSTANCE stays the only object of this class.
     */
    private WelfareConst() {
    }
}
