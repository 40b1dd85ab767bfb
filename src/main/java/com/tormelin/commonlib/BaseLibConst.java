/*
 * Declares one shared string constant whose value is ad_unit_type.
 */
package com.tormelin.commonlib;

public class BaseLibConst {
    public static final String adUnitType = "ad_unit_type";
}
