/*
 * Reads and writes a few app settings in one fixed SharedPreferences file obtained through SpApi,
 * whatever Context the caller passes. The settings cover a network mode, whether to show network
 * status, whether to keep listening for network changes, a loading counter and an initial version
 * string. The static version field caches that string and also drives getVersionLevel. Setters
 * save synchronously with commit.
 */
package com.tormelin.bookread.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.FrameLibConst;

public class PreferenceUtils
{
	private static final String KEY_NETWORK_ENABLE = "network_enable";
	private static final String KEY_INITIAL_VERSION = "pandareader_initial";
	//是否显示网络状态
	private static final String KEY_SHOW_NETWORK_STATUS = "show_network_status";
	//是否一直监听网络变化
	private static final String KEY_ENABLE_NETWORK_LISTENING = "enable_network_listening";
	public static final boolean ENABLED = true;

	public static final int MODE_NONE = 0;

	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;

	/**
	 * 未知配置信息
	 */
	public static final int LEVEL_NONE = 0;

	/**
	 * 高配版本
	 */
	public static final int LEVEL_ONE = 1;

	/**
	 * 低配版本
	 */
	public static final int LEVEL_TWO = 2;

	/**
	 * 加载小说次数
	 */
	public static final int LOADING_LIMIT = 5;

	/**版本号*/
	public static String version;
	/**当前版本是否是初始版本*/
	public static boolean isInitialVersion(String version)
	{
		// The parameter shadows the static field. The comparison calls getInitialVersion, which
		// may load and cache the field, and a null or empty argument gives false.
		return !StringUtil.isEmpty(version)?version.equals(PreferenceUtils.getInitialVersion()):false;
	}

	/**判断版本是否是低配*/
	public static int getVersionLevel()
	{
		// Reads the static field, which only holds a value after getInitialVersion has loaded one
		// or a caller has assigned it.
		if (TextUtils.isEmpty(version)) {
			return LEVEL_ONE;
		}

		// Skips a leading v or V and parses the next character as a digit. For example, "v4.2"
		// gives 4, so LEVEL_TWO; "6.0" gives 6, so LEVEL_NONE. A non-digit there throws
		// NumberFormatException.
		int index = version.substring(0, 1).equalsIgnoreCase("v")?1:0;
		int level = Integer.parseInt(version.subSequence(index,index+1).toString());
		return level < 5?LEVEL_TWO:LEVEL_NONE;
	}

	public static int getLoadingTimes(Context context) {
		SharedPreferences preferences = getPrefs(context);
		// Uses the same literal key as setLoadingTimes.
		return preferences.getInt("loadingtimes", 0);
	}

	public static int getNetworkEnable(Context context) {
		SharedPreferences preferences = getPrefs(context);
		return preferences.getInt(KEY_NETWORK_ENABLE, MODE_NONE);
	}

	public static String getInitialVersion() {
		// Only a non-null result is cached, so an absent key is read again on each call.
		if(version==null){
			SharedPreferences preferences = getPrefs(FrameLibConst.appContext);
			version = preferences.getString(KEY_INITIAL_VERSION, null);
		}
		return version;
	}
	/**
	 * 设置是否一直监听网络变化
	 */
	public static void setNetworkListening(Context context, boolean listening) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(KEY_ENABLE_NETWORK_LISTENING, listening);
		// commit writes synchronously; its boolean result is ignored here and in the other
		// setters.
		editor.commit();
	}
	/**
	 * 是否一直监听网络变化
	 */
	public static boolean isNetworkListening(Context context) {
		SharedPreferences preferences = getPrefs(context);
		return preferences.getBoolean(KEY_ENABLE_NETWORK_LISTENING, false);
	}

	public static void setInitialVersion(Context context, String version) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(KEY_INITIAL_VERSION, version);
		editor.commit();
	}

	public static void setLoadingTimes(Context context, int times) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt("loadingtimes", times);
		editor.commit();
	}

	public static void setNetworkEnable(Context context, int mode) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(KEY_NETWORK_ENABLE, mode);
		editor.commit();
	}

	/**
	 * 设置是否显示网络状态
	 */
	public static void setShowNetworkStatus(Context context, boolean show) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(KEY_SHOW_NETWORK_STATUS, show);
		editor.commit();
	}

	/**
	 * 是否显示网络状态
	 */
	public static boolean isShowNetworkStatus(Context context) {
		SharedPreferences preferences = getPrefs(context);
		return preferences.getBoolean(KEY_SHOW_NETWORK_STATUS, false);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		// The context argument is not used; both helpers open the same preferences file through
		// SpApi.instance.
		return SpApi.instance.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE).edit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return SpApi.instance.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE);
	}

}
