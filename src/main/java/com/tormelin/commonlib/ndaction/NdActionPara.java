/*
 * Defines the parameter names read from an action's parameters, as lowercase string constants.
 */
package com.tormelin.commonlib.ndaction;

import java.util.Locale;

public class NdActionPara {
	//ndaction参数
	public static final String bookId = "bookid";
	public static final String configId = "configid";
	public static final String code = "code";
	public static final String customData = "customdata";
	public static final String itemId = "itemid";
	public static final String paySource = "paysource";
	public static final String money = "money";
	public static final String sensorsData = "sensorsdata";
	public static final String rechargeSensorsData = "rechargesensorsdata";
	public static final String elementId = "element_id";
	public static final String shopItemId = "shopItemId".toLowerCase(Locale.ROOT);
	public static final String couponId = "couponId".toLowerCase(Locale.ROOT);


}
