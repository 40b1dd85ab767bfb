/*
 * Gathers shared constants: several key strings, a default limit, and one process-wide serial
 * executor built over the executor that ExecutorUtil returns.
 */
package com.tormelin.commonlib;

import com.tormelin.frame.inflate.SerialExecutor;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class FrameConst {
    public static final int defaultLimit = 178;

    public final static String vipAreaKey = "isviparea";
    public final static String hideSearchKey = "ishidesearch";
    public final static String trackPositionKey = "TrackPosition";
    public final static String actionKey = "nd_action";

    /**
     * Filled during class initialization with vipAreaKey, hideSearchKey and trackPositionKey;
     * actionKey is left out.
     */
    public static final List<String> preservedKeys = new ArrayList<>();

    static {
        preservedKeys.add(vipAreaKey);
        preservedKeys.add(hideSearchKey);
        preservedKeys.add(trackPositionKey);
    }

    public static final String lastRechargeActionTimeKey = "LAST_RECHARGE_ACTION_TIME";

    /**
     * Created when the class first loads, wrapping whatever executor ExecutorUtil returns at that
     * moment.
     */
    public static com.tormelin.frame.inflate.SerialExecutor serialExecutor = new com.tormelin.frame.inflate.SerialExecutor(ExecutorUtil.getExecutor());
}
