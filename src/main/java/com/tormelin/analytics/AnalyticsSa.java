/*
 * Wraps SaAnalyticsFactory to report app events. init hands the factory the app, channel, user and
 * session parameters and then sets initialized. Other calls add login info, send ids and common
 * properties, or report named events as maps, JSON objects or biz events with message, content,
 * referer and in-page fields. Ad SDK errors go either to a plain AdMobAdError event or to a biz
 * event carrying the page record stack, depending on the userAware flag and the error code. Click,
 * exposure and duration reports are filtered before they reach the factory.
 */
package com.tormelin.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.ApiConstant;
import com.tormelin.common.record.RecordStack;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.analytics.SaAnalyticsFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSa {

    public final static boolean DEBUG = false;

    /**
     * Volatile, so a value set by init on one thread is seen by others.
     */
    public volatile static boolean initialized;

    public static void init(Application application) {
        HashMap<String,String> params = new HashMap<>();
        // Every value is stored as a string, and the core key is always "2".
        params.put(ApiConstant.appDebugKey, String.valueOf(FrameLibConst.isDebug));
        params.put(ApiConstant.appIdKey, ResourceExtractor.getString2(com.tormelin.commonlib.R.string.service_app_id));
        params.put(ApiConstant.appXKey, String.valueOf(SystemConst.productX));
        params.put(ApiConstant.appCoreKey,String.valueOf(2));
        params.put(ApiConstant.appProtocolVerKey,String.valueOf(SystemConst.protocolVersion));
        params.put(ApiConstant.appLangIdKey,String.valueOf(ResourceExtractor.getInteger2(com.tormelin.commonlib.R.integer.langid)));
        String channel = Utils.getChannel(application);
        params.put(ApiConstant.appChannelKey,channel);

        params.put(ApiConstant.appProductIdKey,String.valueOf(ResourceExtractor.getInteger2(com.tormelin.commonlib.R.integer.merchandise_id)));

        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // uid is sent only for a positive user id. Account, nick name and head image are put
            // even when null.
            if (userInfo.userId > 0) {
                params.put("uid",String.valueOf(userInfo.userId));
            }
            params.put("account",userInfo.account);
            params.put("nickName",userInfo.nickName);
            params.put("headImg",userInfo.userHeadImg);
        }

        String sessionId = SPUtils.getInstance().getSessionId();
        // The session id is put whatever its value.
        params.put("sessionId", sessionId);

        SaAnalyticsFactory.getInstance().init(application, params);

        // Set after the factory call returns, so a true value means init has finished.
        initialized = true;
    }

    private static String TAG = "AnalyticsSa";

    public static void flush() {
        SaAnalyticsFactory.getInstance().ensureProperties();
    }

    public static void reportUserId(String userId) {
        SaAnalyticsFactory.getInstance().reportLogin(userId);
    }

    /**
     * 登录成功后需要调用
     * 公共参数
     * 登录参数
     */
    public static void reportUserInfo(UserInfoData ndData, String sessionId) {
        // A null user leaves the factory's common parameters untouched.
        if (ndData != null) {
            // 放进去公共参数
            HashMap<String, String> params = new HashMap<>();
            params.put(ApiConstant.appUserSidKey, sessionId);
            params.put(ApiConstant.appUserIdKey, String.valueOf(ndData.userId));
            params.put(ApiConstant.appHeaderUrlKey, ndData.userHeadImg);
            params.put(ApiConstant.appHeaderFrameUrlKey, ndData.headFrameUrl);
            params.put(ApiConstant.appNickNameKey, ndData.nickName);
            params.put("account", ndData.account);
            // The language id comes from the common MMKV store, and any read failure falls back to
            // SystemConst.langId, so a value is always set. It is sent under the key landId
            // exactly as written.
            int landId;
            try {
                landId = SpFactory.getCommonMmkv().getInt(LanguageUtils.LANG_ID_KEY, SystemConst.langId);
            } catch (Exception e) {
                landId = SystemConst.langId;
            }
            params.put("landId", String.valueOf(landId));
            // 公共参数
            SaAnalyticsFactory.getInstance().applyUserInfo(params);
        }
    }

    public static void reportSendId(String sendId) {
        Map<String, String> params = new HashMap<>();
        params.put("sendid", sendId);
        // Applies the send id first and then asks the factory to ensure its common properties.
        SaAnalyticsFactory.getInstance().applySendId(params);
        SaAnalyticsFactory.getInstance().ensureProperties();
    }

    public static void reportClientException(String bizMsg, String messageData, String messageId, String logMsg, HashMap<String, Object> others) {
        reportBizEvent("ClientException", bizMsg, messageData, messageId, logMsg, others);
    }

    public static void reportLangResourceError(Throwable throwable, String resStr) {
        // The stack trace goes in as bizMsg and the resource string as bizContent, with an empty
        // referer and in-page field.
        reportBizEvent("LangResourceError", Log.getStackTraceString(throwable), resStr, "",
            "", null);
    }

    public static void reportTypesetErrorNoParams(Throwable throwable) {
        reportTypesetError(throwable, null);
    }

    public static void reportTypesetError(Throwable throwable, HashMap<String, Object> others) {
        TestConfig.getInstance().isDebug();
        // A null map is replaced by a new one. A given map is changed in place, and its exception
        // key is overwritten with the stack trace.
        if (others == null) {
            others = new HashMap<>();
        }
        others.put("exception", Log.getStackTraceString(throwable));
        String eventName = "TypesetError";
        reportEvent(eventName, others);
    }

    private static void reportAdMobError(final int errorCode, final String errorMsg, final String msg, final String unitId,
                                         final AdSdkType adSdkType, final AdType adType,
                                         final String position, final boolean userAware) {
        // adType is used only in the ignorable test and is not put in the map.
        HashMap<String,Object> others = new HashMap<>();
        others.put("bizErrorCode",errorCode);
        others.put("bizErrorMsg",errorMsg);
        others.put("bizMsg",msg);
        others.put("bizUnitId",unitId);
        others.put("bizAdsType",getAdSdkName(adSdkType));
        others.put("bizPosition",position);

        final String eventName = "AdMobAdError";
        // Plain events go out when the user was not aware, for codes 9996 to 9999, or for
        // ignorable SDK codes; every other error becomes a biz event with the record stack as
        // referer. For example, AdMob code 3 on a non-rewarded ad is a plain event, but on a
        // rewarded video with userAware true it becomes a biz event.
        if (!userAware
            || errorCode == 9999
            || errorCode == 9998
            || errorCode == 9997
            || errorCode == 9996
            || isIgnorableAdError(errorCode,adType,adSdkType)) {
            reportEvent(eventName,others);
        }else {
            String bizReferer = RecordStack.getInstance().getRecordsInfo();
            String bizMsg = errorMsg;
            String bizContent = "";
            String bizInPageOperation = "";
            reportBizEvent(eventName, bizMsg, bizContent, bizReferer, bizInPageOperation, others);
        }
    }

    /**
     * Rewarded video errors are never ignorable; for other ad types only AdMob code 3 and TopOn
     * code 4001 are.
     */
    private static boolean isIgnorableAdError(int errorCode, AdType adType,AdSdkType sdkType) {
        if (adType == AdType.REWARDED_VIDEO) {
            return false;
        }

        boolean ignorable = false;

        if (sdkType == AdSdkType.ADMOB && errorCode == 3) {
            ignorable = true;
        } else if (sdkType == AdSdkType.TOP_ON && errorCode == 4001) {
            // TopOn
            ignorable = true;
        }
        return ignorable;
    }

    @NonNull
    private static String getAdSdkName(AdSdkType adSdkType) {
        // The three known SDKs get fixed display names, and any other type uses its enum name.
        // adSdkType must not be null, since the fallback calls name() on it.
        String bizAdsType = "";

        if (adSdkType == AdSdkType.ADMOB) {
            bizAdsType = "Admob";
        } else if (adSdkType == AdSdkType.TOP_ON) {
            bizAdsType = "Topon";
        } else if (adSdkType == AdSdkType.MAX) {
            bizAdsType = "Max";
        } else {
            bizAdsType = adSdkType.name();
        }
        return bizAdsType;
    }

    public static void reportAdError(final AdvertiseError advertiseError, final String position) {
        // Treats every error as user-aware, so only codes 9996 to 9999 and ignorable codes become
        // plain events.
        reportAdErrorUserAware(advertiseError,position,true);
    }

    public static void reportAdErrorUserAware(final AdvertiseError advertiseError, final String position,boolean userAware) {
        // Null errors are dropped. The error's detail message goes into the map under bizMsg, and
        // its error message becomes the biz event's message.
        if (advertiseError == null) {
            return;
        }
        reportAdMobError(advertiseError.errorCode, advertiseError.errorMessage, advertiseError.getDetailMessage(), advertiseError.unitId, advertiseError.sdkType,
                advertiseError.adType, position, userAware);
    }

    public static void reportSessionEvent() {
        SaAnalyticsFactory.getInstance().reportLaunch();
    }

    public static void reportBizEvent(String eventName, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> others) {
        SaAnalyticsFactory.getInstance().reportAppClientBiz(eventName, bizMsg, bizContent,
                bizReferer, bizInPageOperation, others);
    }

    public static void reportError(String content) {
        // Any throwable raised while reporting is swallowed, so this never throws to the caller.
        try {
            reportAppError(content, null);
        } catch (Throwable t) {

        }
    }

    public static void reportThrowable(Throwable throwable) {
        String content = Log.getStackTraceString(throwable);
        reportError(content);
    }

    public static void reportJsonEvent(String eventName, JSONObject others) {
        SaAnalyticsFactory.getInstance().reportEventJson(eventName, others);
    }

    public static void reportEvent(String eventName, Map<String, Object> others) {
        SaAnalyticsFactory.getInstance().reportEventMap(eventName, others);
    }

    public static void reportAppError(String errorMsg, JSONObject others) {
        try {
            JSONObject jsonObject = new JSONObject();
            // msg and pathstack are written first, so keys in others with the same names replace
            // them.
            jsonObject.put("msg", errorMsg);
            jsonObject.put("pathstack", RecordStack.getInstance().getRecordsInfo());
            if (others != null) {
                Iterator<String> iter = others.keys();
                while (iter.hasNext()) {
                    String k = iter.next();
                    jsonObject.put(k, others.get(k));
                }
            }

            reportJsonEvent("AppError", jsonObject);
        } catch (Throwable throwable) {

        }
    }

    public static void reportNativeCrash(String errorMsg) {
        // Works like reportAppError without extra fields, under the event name CDNativeCrash, and
        // also swallows any throwable.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", errorMsg);
            jsonObject.put("pathstack", RecordStack.getInstance().getRecordsInfo());
            reportJsonEvent("CDNativeCrash", jsonObject);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 上报点击位置类的统计事件，例如上报书籍点击
     *
     * @param value 需包含position，例如positionbook_
     */
    @MainThread
    public static void reportClickPosition(String value) {
        // Null or empty values are dropped.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (DEBUG || TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportClickPosition:").append(value);
        }

        // Only values containing "position" in any letter case are sent. For example,
        // "positionbook_12" passes and "book_12" is dropped.
        if (!value.toLowerCase().contains("position")) {
            return;
        }
        SaAnalyticsFactory.getInstance().reportClick(value);
    }

    @MainThread
    public static void reportClickPositionById(long id) {
        if (DEBUG || TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportClickPosition:").append(id);
        }
        SaAnalyticsFactory.getInstance().reportClickPosition(id);
    }

    /**
     * 上报曝光 business规定位置id
     */
    @MainThread
    public static void reportExposure(long positionId, ArrayList<String> contentList) {
        if (DEBUG || TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportExposure:").append(positionId).append("->").append(contentList);
        }
        SaAnalyticsFactory.getInstance().reportExposureByPosition(positionId, contentList);
    }

    @MainThread
    public static void reportExposureByTrackJson(String trackPositionJson, ArrayList<String> contentList) {
        if (DEBUG || TestConfig.getInstance().isDebug()) {
            new StringBuilder().append("reportExposure:").append(trackPositionJson).append("->").append(contentList);
        }
        SaAnalyticsFactory.getInstance().reportExposure(trackPositionJson, contentList);
    }

    public static void reportNetworkError(final String requestUrl, final int errorCode, final String exceptionStr, final String action, Throwable throwable) {
        String eventName = "NetworkError";
        // The names are shifted: the exception string becomes bizMsg, the stack trace bizContent
        // and the record stack the referer, while the URL, code and action go into the map.
        String messageData = requestUrl;
        String messageId = exceptionStr;
        String logMsg = Log.getStackTraceString(throwable);
        String pathstack = RecordStack.getInstance().getRecordsInfo();

        HashMap<String, Object> others = new HashMap<>();
        others.put("bizUrl", messageData);
        others.put("bizErrorCode", errorCode);
        others.put("bizActionId", action);

        reportBizEvent(eventName, messageId, logMsg, pathstack, "", others);
    }

    @MainThread
    public static void reportDuration(long position, int positionType, final long duration) {
        reportDurationWithParams(position, positionType, duration, null);
    }

    /**
     * hashMap may be null, as reportDuration passes it; it is handed to the factory as given.
     */
    @MainThread
    public static void reportDurationWithParams(long position, int positionType, final long duration, HashMap hashMap) {
        // 只上报 (0, 60 秒] 之间的时长
        if (duration <= 0) {
            return;
        } else if (duration > 60 * 1000) {
            // Exactly 60000 still passes, while 60001 returns here and is not reported.
            return;
        }

        SaAnalyticsFactory.getInstance().reportCDTiming(position, positionType, duration, hashMap);
    }

    /** Click of a track position (JSON with a position). */
    @MainThread
    public static void trackClick(String trackPositionJson) {
        // Same path as reportClickPosition, so the empty check and the position filter apply.
        reportClickPosition(trackPositionJson);
    }

    public static void userClick(String trackPositionJson) {
        reportClickPosition(trackPositionJson);
    }

    /** Exposure of a track position (JSON with a position) with the items shown there. */
    @MainThread
    public static void trackExposure(String trackPositionJson, ArrayList<?> contentList) {
        // Converts every item with String.valueOf, so a null item becomes the string "null". A
        // null list becomes an empty one.
        ArrayList<String> items = new ArrayList<>();
        if (contentList != null) {
            for (Object item : contentList) {
                items.add(String.valueOf(item));
            }
        }
        reportExposureByTrackJson(trackPositionJson, items);
    }

    public static void trackEvent(String trackPositionJson) {
        // Reports an exposure with an empty item list.
        trackExposure(trackPositionJson, null);
    }

    public static void trackEventWithItems(String trackPositionJson, ArrayList<String> contentList) {
        trackExposure(trackPositionJson, contentList);
    }

    public static void userAction(String trackPositionJson, ArrayList<String> contentList) {
        trackExposure(trackPositionJson, contentList);
    }

    public static void trackPositionItems(long positionId, ArrayList<String> contentList) {
        reportExposure(positionId, contentList);
    }

    public static void trackEvent(String eventName, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> others) {
        // Same as reportBizEvent, with the arguments passed straight through.
        reportBizEvent(eventName, bizMsg, bizContent, bizReferer, bizInPageOperation, others);
    }

    public static void reportException(Throwable throwable) {
        // Sends the stack trace as an AppError event; any failure while reporting is swallowed.
        reportThrowable(throwable);
    }
}
