/*
 * Holds public static event code strings. The fields are not final, so any code can reassign them
 * at run time.
 */
package com.tormelin.commonlib.track;

public class TrackEvent {
    public static String eventWdCz000 = "WD_CZ_000";
    public static String eventWdCz001 = "WD_CZ_001";
    public static String eventWdCz002 = "WD_CZ_002";
    public static String eventWdCz004 = "WD_CZ_004";
    public static String eventYdCz000 = "YD_CZ_000";
    public static String eventCzFf    = "CZ_FF";
}
