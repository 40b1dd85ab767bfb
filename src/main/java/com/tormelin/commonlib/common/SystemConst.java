/*
 * Process-wide mutable settings read by other code: product number, analytics key, config version,
 * language id, server and page URLs, and the protocol version. initConfig loads them from
 * resources. An optional "_new"-named resource overrides the built-in product number and analytics
 * key. A language id already stored in SpFactory's common store takes precedence over the resource
 * default. Fields hold their initializer values until initConfig runs.
 */
package com.tormelin.commonlib.common;

import android.content.Context;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.resource.dynamic.DynamicResource;

public class SystemConst {
	// 模式
	public static int mode = 1;
	// 目前的语言
	public static int langId;

	public static final String platformType = "4";// 产品线统计
	public static String hostUrl1 = "";// 主域名
	public static String hostUrl2 = "";// 备份域名
	public static int protocolVersion = 470;// 协议版本
	public static String helpUrl = "";
	public static String userProtocolUrl = "";
	public static int productX = 0;// 产品号
	public static final int appType = 2;// 应用场景
	public static String umengAppKey = "";// umeng统计的AppKey
	public static String configVersion = "1";// 配置版本号
	public static boolean enabled = false; // 默认关闭
	public static String channelId = "";// 渠道号
	public static String sendId = "";// 发行id
	public static String apkChannel = "";// 应用的channel
	public static String appVersion = "1";// 应用版本号

	/**
	 * 初始化配置数据
	 */
	public static void initConfig(Context context) {
		// getResourceId returns 0 when the app defines no resource of that name, so the built-in R
		// value is used only then.
		int configId = getResourceId(context, "product_x_new", "integer");
		if (configId > 0) {
			productX = getIntegerResource(context, configId);
		} else {
			productX = getIntegerResource(context, R.integer.product_x);
		}
		configId = getResourceId(context, "umeng_app_key_new", "string");
		if (configId > 0) {
			umengAppKey = context.getString(configId);
		} else {
			umengAppKey = context.getString(R.string.umeng_app_key);
		}
        // Optional. When config_ver is absent, configVersion keeps its current value, "1" at
        // start.
        configId = getResourceId(context, "config_ver", "string");
        if(configId > 0) {
            configVersion = context.getString(configId);
        }
		// A local that shadows the static field. -1 stands for "no stored language", and a failed
		// read is logged and treated the same way.
		int langId = -1;
        try {
             langId = SpFactory.getCommonKv().getInt(LanguageUtils.LANG_ID_KEY, -1);
        }catch (Exception e){
            Log.logThrowable(e);

        }
		// A stored value of 0 or more wins, so stored 3 gives 3. Only -1 falls back to
		// R.integer.langid.
		SystemConst.langId = langId > -1 ? langId: getIntegerResource(context,R.integer.langid);
		// String patches are kept per locale: the wrapped resources follow the app's language.
		if (DynamicResource.isInitialized()) {
			// Runs only if DynamicResource was initialized earlier, so patched strings follow the
			// resolved locale.
			DynamicResource.setLocale(LanguageUtils.resolveLocale(context));
		}

		// These are read on every call, so calling initConfig again overwrites any values set
		// since.
		hostUrl1 = context.getString(R.string.host_url_1);
		hostUrl2 = context.getString(R.string.host_url_2);
		protocolVersion = getIntegerResource(context, R.integer.protocol_ver);
		helpUrl = context.getString(R.string.help_url);
		userProtocolUrl = context.getString(R.string.user_protocol_url);
	}

	public static void setSendId(String sendId) {
		SystemConst.sendId = sendId;
		// Every call stores the id and reports it, including repeats of the same value.
		AnalyticsSa.reportSendId(sendId);
	}

	/**
	 * Returns 0 when the package has no resource of that name and type.
	 */
	private static int getResourceId(Context context, String name, String defType) {
		return context.getResources()
				.getIdentifier(name, defType, context.getPackageName());
	}

	private static Integer getIntegerResource(Context context, int id) {
		return context.getResources().getInteger(id);
	}
}
