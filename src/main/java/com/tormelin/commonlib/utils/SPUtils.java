/*
 * Stores and reads app settings and small per-user records in the private "config"
 * SharedPreferences file, obtained through SpApi.instance and shared by the lazily built singleton
 * from getInstance. Most values are single keys written with apply() and read back with fixed
 * defaults. A few keys hold packed strings: comma-separated lists (search history, hidden SMS
 * tips, ad ids shown per day) or "date,count" pairs for daily counters. Several getters are
 * consuming reads that clear the value after returning it. The device id and the session fall back
 * to the separate "setting" and "changdu_setting" files, and the static uuid methods work without
 * an instance.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.FrameLibConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SPUtils {

	/**
	 * The keys below all live in this one file; keys written only as literals further down
	 * (has_request_install, notification_pop_time, nd_action, hasProcessLink) share it too.
	 */
	private static final String configPrefName = "config";
	private String sessionIdKey = "user_session";
	private String historyKey = "history";
	private String firstInstallKey = "first_install";
	private String genderKey = "gender";
	private String showShelfKey = "show_shelf";
	private String showStoreKey = "show_store";
	private String showFinderKey="show_finder";
	private String showMineKey = "show_mine";
	private String showStoreIndexKey = "show_store_index";
	private String showSearchKey = "show_search";
	private String signTimeKey = "sign_time";
	private String adPopTimeKey = "ad_pop_time";
	private String adPopIdTimeKey = "ad_pop_id_time";
	private String pushDataKey = "push_data";
	private String dpLinkDataKey = "dp_link_data";
	private String firebaseLinkDataKey = "Firebase_link_data";
	private String accountKey = "account";
	private String couponMaxKey = "coupon_max";
	private String couponDateKey = "coupon_date";
	private String hideSmsQuickTipKey = "HideSmsQuickTip";
	private String creditDayKey = "creit_day";
	private String fromMessageKey = "from_message";
	private String changduUriKey = "changdu_uri";
	private SharedPreferences prefs;
	/**
	 * Built on the first getInstance call and reused afterwards; the constructor is private, so
	 * all access goes through getInstance.
	 */
	private static SPUtils instance;

	/**
	 * In-memory copy of the uuid, filled by setAutoUuid; it is static so the uuid methods work
	 * before any SPUtils instance exists.
	 */
	private static String autoUuid = null;

	private SPUtils(Context context) {
		// SpApi.instance has to be set before getInstance is first called, or this line throws
		// NullPointerException.
		prefs = SpApi.instance.getSharedPreferences(configPrefName, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * Updates the cache and writes the value under "autoUUID" in the separate "setting" file;
	 * commit() writes synchronously, unlike the apply() calls elsewhere, so the value is on disk
	 * when this returns.
	 */
	public static void setAutoUuid(String uid) {
		autoUuid = uid;
		SharedPreferences.Editor editor = SpApi.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		editor.putString("autoUUID", autoUuid);
		editor.commit();
	}

	public static SPUtils getInstance() {
		if (instance == null)
			instance = new SPUtils(FrameLibConst.getContext());
		return instance;
	}

	/**
	 * Resolves the device id in order: the in-memory cache, the stored "autoUUID", the channel
	 * name from MobileInfoUtil, then getFallbackUuid. A stored id is returned without filling the
	 * cache, so each later call reads the file again. A newly derived non-empty id is both cached
	 * and persisted.
	 */
	public static String getUuid() {
		if (!TextUtils.isEmpty(autoUuid)) {
			return autoUuid;
		}
		SharedPreferences settingPref = SpApi.instance.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String id = settingPref.getString("autoUUID", null);
		if (TextUtils.isEmpty(id)) {
			id = MobileInfoUtil.getChannelName(FrameLibConst.appContext);
			// Empty values and the listed all-zero or "Unknown" values, compared
			// case-insensitively, are treated as unusable and replaced by the fallback id.
			if (TextUtils.isEmpty(id) || id.compareToIgnoreCase("00000000") == 0
					|| id.compareToIgnoreCase("000000000000000") == 0 || id.compareToIgnoreCase("Unknown") == 0
					|| id.compareToIgnoreCase("0") == 0) {// 检测 无效数值
				id = getFallbackUuid();
			}

			// An empty fallback is not persisted, so the whole lookup runs again on the next call.
			if (!TextUtils.isEmpty(id)) {
				setAutoUuid(id);
			}
		}

		return id;
	}

	public void saveLastVersion(String key, int releaseVersion) {
		prefs.edit().putInt(key, releaseVersion).apply();
	}

	public void saveDpLinkData(String value) {
		prefs.edit().putString(dpLinkDataKey, value).apply();
	}

	public void saveFirebaseLinkData(String value) {
		prefs.edit().putString(firebaseLinkDataKey, value).apply();
	}

	public void saveCouponMax(int max) {
		prefs.edit().putInt(couponMaxKey, max).apply();
	}

	public void saveChangduUri(String uri) {
		prefs.edit().putString(changduUriKey, uri).apply();
	}

	public void setHasRequestInstall() {
		prefs.edit().putBoolean("has_request_install", true).apply();
	}

	public void setShowSearch(boolean showSearch) {
		prefs.edit().putBoolean(showSearchKey, showSearch).apply();
	}

	public void setNotificationShowTime() {
		prefs.edit().putLong("notification_pop_time", System.currentTimeMillis()).apply();
	}

	public void setShowStoreIndex(int showStoreTabIndex) {
		prefs.edit().putInt(showStoreIndexKey, showStoreTabIndex).apply();
	}

	public void setShowStore(boolean showStore) {
		prefs.edit().putBoolean(showStoreKey, showStore).apply();
	}

	public void setShowShelf(boolean showShelf) {
		prefs.edit().putBoolean(showShelfKey, showShelf).apply();
	}

	public void setShowFinder(boolean showFinder){
		prefs.edit().putBoolean(showFinderKey, showFinder).apply();
	}
	public void setShowMine(boolean showMine) {
		prefs.edit().putBoolean(showMineKey, showMine).apply();
	}

	public void setFirstOpen() {
		prefs.edit().putBoolean(firstInstallKey, false).apply();
	}

	/**
	 * Blanks the session in both the current file and the legacy "changdu_setting" file;
	 * getSessionId falls back from one to the other, so clearing only one would still return a
	 * session.
	 */
	public void clearSession() {
		prefs.edit().putString(sessionIdKey, "").apply();
		// 同时清除旧配置中的会话
		SharedPreferences mFullConfig = SpApi.instance.getSharedPreferences("changdu_setting", Context.MODE_PRIVATE);
		mFullConfig.edit().remove("AutoLoginSession").apply();
	}

	public void setFromMessage() {
		setFromMessage(true);
	}

	public void setFromMessage(boolean isFromMessage) {
		prefs.edit().putBoolean(fromMessageKey, isFromMessage).apply();
	}

	/**
	 * Read-once flag: a stored true is reset to false before returning, so only the first call
	 * after setFromMessage() sees true.
	 */
	public boolean isFromMessage() {
		boolean isFromMessage = prefs.getBoolean(fromMessageKey, false);
		if (isFromMessage) {
			setFromMessage(false);
		}
		return isFromMessage;
	}


	/**
	 * Moves or appends the keyword to the end of the comma-separated history, so the newest entry
	 * is last and none repeats. Line breaks become spaces and the text is trimmed first; a null
	 * keyword throws NullPointerException. Example: history "a,b,c" plus "b" gives "a,c,b". A
	 * keyword containing a comma is stored as is, and later reads split it into separate entries.
	 */
	public void addHistory(String keyword) {
		String replace = keyword.replace("\n", " ").trim().replace("\r", " ").trim();
		String history = getHistory();
		List<String> strings = new ArrayList<>(Arrays.asList(history.split(",")));
		if (strings.contains(replace)) {
			strings.remove(replace);
		}

		// Empty pieces, such as the single "" produced by splitting an empty history, are skipped,
		// so the saved string never starts with a comma.
		StringBuffer save = new StringBuffer();
		for (String string : strings) {
			if (!TextUtils.isEmpty(string)) {
				save.append(string).append(",");
			}
		}
		save.append(replace);
		prefs.edit().putString(historyKey, save.toString()).apply();
	}


	/**
	 * Returns 1 or 0 rather than a boolean. The key "yyyy-MM-dd-<adId>" is matched against whole
	 * entries of the comma-separated list written by setAdPopIdTime.
	 */
	public int hasAdPopIdToday(long adId) {

		// Formatted in the device's default time zone, so "today" means the local calendar day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-");
		String timeStr = format.format(new Date(System.currentTimeMillis()));
		timeStr += adId;
		String data = prefs.getString(adPopIdTimeKey, "");
		if (Arrays.asList(data.split(",")).contains(timeStr)) {
			return 1;
		}

		return 0;
	}

	/**
	 * Appends "<date>-<adId>" to the comma-separated list read by hasAdPopIdToday. Entries from
	 * earlier days stay until clearAdPopIdTime, and the same id on the same day is appended again
	 * on each call.
	 */
	public void setAdPopIdTime(long adId) {
		//记录当天弹出过的广告ID
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-");
		String timeStr = format.format(new Date(System.currentTimeMillis()));
		timeStr += adId;

		String data = prefs.getString(adPopIdTimeKey, "");
		if (!TextUtils.isEmpty(data)) {
			timeStr = data + "," + timeStr;
		}

		prefs.edit().putString(adPopIdTimeKey, timeStr).apply();
	}

	/**
	 * Stores today as yyyy-MM-dd in the default locale; isCouponDateToday formats the same way, so
	 * the two strings match on the same local day.
	 */
	public void setCouponDateToday() {
		prefs.edit().putString(couponDateKey, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))).apply();
	}

	public boolean isCouponDateToday() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date(System.currentTimeMillis()));
		// An unset date reads as "", which never equals a formatted date, so the check is false
		// until setCouponDateToday runs.
		String last = prefs.getString(couponDateKey, "");

		return today.equalsIgnoreCase(last);
	}

	public void clearAdPopIdTime() {
		prefs.edit().putString(adPopIdTimeKey, "").apply();
	}

	/**
	 * Formats with the locale from LanguageUtils.resolveLocale; isCreditDateToday uses the same
	 * locale, so the stored and current strings are produced the same way.
	 */
	public void setCreditDayToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", LanguageUtils.resolveLocale(FrameLibConst.appContext));
		prefs.edit().putString(creditDayKey, sdf.format(Calendar.getInstance().getTime())).apply();
	}

	public boolean isCreditDateToday() {
		String today = prefs.getString(creditDayKey, "");
		// Nothing stored yet counts as not today.
		if (!TextUtils.isEmpty(today)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", LanguageUtils.resolveLocale(FrameLibConst.appContext));
			String cur = sdf.format(Calendar.getInstance().getTime());
			return cur.equalsIgnoreCase(today);
		}
		return false;
	}

	public void saveNdAction(String action) {
		prefs.edit().putString("nd_action", action).apply();
	}

	/**
	 * Adds a tip to the comma-separated hide list only if it is not already there; unlike
	 * addHistory, it leaves the existing order unchanged. Tips are normalized like history
	 * keywords, while isInHistory compares its argument without that normalization.
	 */
	public void addHideSmsQuickTip(String tip) {
		String replace = tip.replace("\n", " ").trim().replace("\r", " ").trim();
		String history = getHideSmsQuickTip();
		List<String> strings = new ArrayList<>(Arrays.asList(history.split(",")));
		if (strings.contains(replace)) {
			return;
		}

		StringBuffer save = new StringBuffer();
		for (String string : strings) {
			if (!TextUtils.isEmpty(string)) {
				save.append(string).append(",");
			}
		}
		save.append(replace);
		prefs.edit().putString(hideSmsQuickTipKey, save.toString()).apply();
	}


	/**
	 * Stores "<date>,<count>". A stored value not containing today's date restarts at 1; otherwise
	 * the count after the comma is incremented, e.g. "<today>,2" becomes "<today>,3". A
	 * non-numeric count makes parseInt throw NumberFormatException.
	 */
	public void incrementAdPopCount() {
		//记录广告弹出的次数
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = format.format(new Date(System.currentTimeMillis()));

		String data = prefs.getString(adPopTimeKey, "");
		if (TextUtils.isEmpty(data) || !data.contains(timeStr)) {
			data = timeStr + ",1";
		} else {
			String[] parts = data.split(",");
			if (parts.length > 1) {
				data = timeStr + "," + (Integer.parseInt(parts[1]) + 1);
			} else {
				data = timeStr + ",1";
			}

		}

		prefs.edit().putString(adPopTimeKey, data).apply();
	}

	public void clearHistory() {
		prefs.edit().putString(historyKey, "").apply();
	}

	public String getHistory() {
		return prefs.getString(historyKey, "");
	}
	public String getChangduUri() {
		return prefs.getString(changduUriKey, "");
	}

	public String getHideSmsQuickTip() {
		return prefs.getString(hideSmsQuickTipKey, "");
	}

	/**
	 * -1 when no tab index has been saved.
	 */
	public int getShowStoreIndex() {
		return prefs.getInt(showStoreIndexKey, -1);
	}

	/**
	 * Reads the session from this file, falling back to "AutoLoginSession" in the legacy
	 * "changdu_setting" file; returns "" rather than null when neither has a value.
	 */
	public String getSessionId() {
		String sessionId = "";
		// The local starts empty, so the first check always passes and the value in this file is
		// read.
		String old = sessionId;

		if (TextUtils.isEmpty(old)) {
			old = prefs.getString(sessionIdKey, "");
		}

		if (TextUtils.isEmpty(old)) {
			SharedPreferences mFullConfig = SpApi.instance.getSharedPreferences("changdu_setting", Context.MODE_PRIVATE);
			old = mFullConfig.getString("AutoLoginSession", null);
		}

		sessionId = TextUtils.isEmpty(old) ? "" : old;

		return sessionId;
	}

	public void saveSessionId(String sessionId) {
		prefs.edit().putString(sessionIdKey, sessionId).apply();
	}

	/**
	 * True until setFirstOpen() writes false under the same key.
	 */
	public boolean isFirstInstall() {
		return prefs.getBoolean(firstInstallKey, true);
	}

	public void saveAccount(String account) {
		setAccount(account);
	}

	public void setAccount(String account) {
		prefs.edit().putString(accountKey, account).apply();
	}

	public String getAccount() {
		return prefs.getString(accountKey, "");
	}

	public void setGender(int gender) {
		prefs.edit().putInt(genderKey, gender).apply();
	}

	/**
	 * -1 when no gender has been saved.
	 */
	public int getGender() {
		return prefs.getInt(genderKey, -1);
	}

	public boolean isShowShelf() {
		return prefs.getBoolean(showShelfKey, false);
	}

	public boolean isShowStore() {
		return prefs.getBoolean(showStoreKey, false);
	}

	public boolean isShowFinder(){
		return  prefs.getBoolean(showFinderKey, false);
	}

	public boolean isShowMine() {
		return prefs.getBoolean(showMineKey, false);
	}

	public boolean isShowSearch() {
		return prefs.getBoolean(showSearchKey, false);
	}

	/**
	 * Returns the count from a "<date>,<count>" value written by incrementSignCount, or 0 when
	 * nothing is stored, the stored date is not today, or no count follows the comma.
	 */
	public int getSignCount() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = format.format(new Date(System.currentTimeMillis()));

		String data = prefs.getString(signTimeKey, "");
		if (TextUtils.isEmpty(data)) {
			return 0;
		} else {
			if (data.contains(timeStr)) {
				String[] parts = data.split(",");
				if (parts.length > 1) {
					return Integer.parseInt(parts[1]);
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Same scheme as incrementAdPopCount, under the sign-in key: a new day restarts the count at
	 * 1.
	 */
	public void incrementSignCount() {

		//记录当天签到的次数
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = format.format(new Date(System.currentTimeMillis()));

		String data = prefs.getString(signTimeKey, "");
		if (TextUtils.isEmpty(data) || !data.contains(timeStr)) {
			data = timeStr + ",1";
		} else {
			String[] parts = data.split(",");
			if (parts.length > 1) {
				data = timeStr + "," + (Integer.parseInt(parts[1]) + 1);
			} else {
				data = timeStr + ",1";
			}
		}

		prefs.edit().putString(signTimeKey, data).apply();
	}

	/**
	 * Reads the value written by incrementAdPopCount; 0 unless it contains today's date and a
	 * count.
	 */
	public int getAdPopCount() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = format.format(new Date(System.currentTimeMillis()));

		String data = prefs.getString(adPopTimeKey, "");

		if (TextUtils.isEmpty(data)) {
			return 0;
		} else {
			if (data.contains(timeStr)) {
				String[] parts = data.split(",");
				if (parts.length > 1) {
					return Integer.parseInt(parts[1]);
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	public void markProcessLink() {
		prefs.edit().putBoolean("hasProcessLink", true).apply();
	}

	public boolean hasProcessedLink() {
		return prefs.getBoolean("hasProcessLink", false);
	}

	/**
	 * Serializes the object to a JSON string with fastjson; getPushData returns that string, not
	 * the object.
	 */
	public void savePushData(Object obj) {
		prefs.edit().putString(pushDataKey, JSON.toJSONString(obj)).apply();
	}

	/**
	 * Consuming read: the value is cleared after being read, so a second call returns "".
	 * getDpLinkData and getFirebaseLinkData follow the same pattern.
	 */
	public String getPushData() {

		String data = prefs.getString(pushDataKey, "");
		//用完之后清空
		prefs.edit().putString(pushDataKey, "").apply();
		return data;
	}

	public String getDpLinkData() {

		String data = prefs.getString(dpLinkDataKey, "");
		//用完之后清空
		prefs.edit().putString(dpLinkDataKey, "").apply();
		return data;
	}

	public String getFirebaseLinkData() {

		String data = prefs.getString(firebaseLinkDataKey, "");
		//用完之后清空
		prefs.edit().putString(firebaseLinkDataKey, "").apply();
		return data;
	}

	public int getCouponMax() {
		return prefs.getInt(couponMaxKey, 0);
	}

	public long getNotificationShowTime() {
		return prefs.getLong("notification_pop_time", 0);
	}

	public boolean isHasRequestInstall() {
		return prefs.getBoolean("has_request_install", false);
	}

	/**
	 * Reads the int saveLastVersion stored under the same caller-chosen key; 0 when absent.
	 */
	public int getLastReleaseVersion(String key) {
		return prefs.getInt(key, 0);
	}

	public String getNdAction() {
		return prefs.getString("nd_action", "");
	}

	/**
	 * Checks the hide-SMS-tip list written by addHideSmsQuickTip, not the search history, and
	 * matches whole entries exactly.
	 */
	public boolean isInHistory(String product) {

		String history = getHideSmsQuickTip();
		List<String> strings = new ArrayList<>(Arrays.asList(history.split(",")));
		return strings.contains(product);
	}

	/**
	 * getUuid uses this when no usable channel name is available.
	 */
	public static String getFallbackUuid() {
		return MobileInfoUtil.getDeviceId();
	}

	public String getStringValue( String key) {
		return getStringValue(key, "");
	}

	/**
	 * Generic read for values written with saveString, or for any other String key in this file.
	 */
	public String getStringValue( String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
