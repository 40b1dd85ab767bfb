/*
 * Builds request URLs for the app's server. Each instance starts with a map of common device, app,
 * user and locale parameters filled in by initParams, and callers add entries with put, putAll or
 * addExtData. buildUrl and buildSignedUrl join those parameters, plus any query already in the url
 * field and an optional actionid, into one query string. They pass that string through
 * UrlSign.sign and append the result to the target URL or to the shared static baseUrl.
 * appendParams instead rebuilds the common parameters and appends them unsigned to a given URL,
 * skipping names the URL already carries, while getDeviceInfoJson returns a similar set of fields
 * as JSON.
 */
package com.tormelin.commonlib.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.UrlSign;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.MobileInfoUtil;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.commonlib.utils.VersionUtil;
import com.tormelin.extend.data.UrlBuilder;
import com.tormelin.net.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UrlCreator implements UrlBuilder {

    /**
     * Shared by every instance; setBaseUrl changes the target of all later builds that have no url
     * of their own.
     */
    private static String baseUrl = SystemConst.hostUrl2;

    /**
     * This is a HashMap, so the query's parameter order follows hash iteration rather than
     * insertion order, and a later put with the same key replaces the earlier value.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 服务端的协议版本
     */
    private int version = SystemConst.protocolVersion;

    /**
     * The target for buildSignedUrl, which falls back to baseUrl when this is empty;
     * buildSignedUrl rewrites this field to drop its query.
     */
    private String url;

    private Context context;

    /**
     * Defaults to adding showjson=1.
     */
    public UrlCreator(Context context) {
        this(context, true);
    }

    public UrlCreator() {
        this(FrameLibConst.appContext);
    }

    public UrlCreator(boolean addRadomSession) {
        this(FrameLibConst.appContext, addRadomSession);
    }

    public UrlCreator(Context context, boolean addRadomSession) {
        this.context = context;
        initParams(context, addRadomSession);
    }

    private static String appId = null;

    /**
     * The value is read from the string resource once and then cached; a null result is not
     * cached, so the resource is read again on the next call.
     */
    private static String getAppId() {
        if (appId != null) {
            return appId;
        }
        return appId = ResourceExtractor.getString2(R.string.service_app_id);
    }

    public static void setBaseUrl(String baseurl) {
        baseUrl = baseurl;
    }

    /**
     * Any failure, whether from JSONObject.put or from URL-encoding the device name, is rethrown
     * unchecked, so callers get either the full JSON or an exception. userid is present only when
     * a user is loaded, and timestamp is the current time in milliseconds.
     */
    public static String getDeviceInfoJson() {
        JSONObject deviceInfo = new JSONObject();

        try {

            deviceInfo.put("sid", SPUtils.getInstance().getSessionId());
            deviceInfo.put("appver", VersionUtil.getVersionName(FrameLibConst.appContext));
            deviceInfo.put("corever", 2);
            DisplayMetrics dm = FrameLibConst.appContext.getResources().getDisplayMetrics();
            deviceInfo.put("sw", dm.widthPixels);//屏幕宽度
            deviceInfo.put("sh", dm.heightPixels);//屏幕高度
            deviceInfo.put("chl", FrameLibConst.channel);
            deviceInfo.put("locale", LanguageUtils.getSystemLanguageTag());
            deviceInfo.put("mt", "4");//MobileType
            deviceInfo.put("idfa", SystemConst.channelId);
            deviceInfo.put("osver", android.os.Build.VERSION.RELEASE);//OsVer
            deviceInfo.put("androidid", MobileInfoUtil.getDeviceId());
            deviceInfo.put("x", SystemConst.productX);
            deviceInfo.put("guid", SPUtils.getUuid());
            deviceInfo.put("device", android.os.Build.MODEL);
            deviceInfo.put("timestamp", System.currentTimeMillis());
            deviceInfo.put("utcoffset", TimeUtils.getUtcOffset());
            deviceInfo.put("device2", URLEncoder.encode(Build.DEVICE, "utf-8"));
            deviceInfo.put("build", Build.ID);
            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                deviceInfo.put("userid", userInfo.userId);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return deviceInfo.toString();
    }

    /**
     * Each pair is written as key=encoded value followed by &, and the last & is removed at the
     * end; a null value leaves key= with nothing after it. The final deleteCharAt needs at least
     * one entry, which initParams always supplies. For example, {a=1, b=x y} gives a=1&b=x+y,
     * though the order may differ.
     */
    private String buildQueryString() {
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            sb.append(entry.getKey());
            sb.append("=");
            if (entry.getValue() != null)
                sb.append(URLEncoder.encode(entry.getValue().toString()));
            sb.append("&");
        }

        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    private void initParams(Context context, boolean addRadomSession) {
        // Clearing first means that a rebuild through appendParams drops anything added earlier
        // with put.
        params.clear();
        params.put("sid", SPUtils.getInstance().getSessionId());
        params.put("chl", FrameLibConst.channel);

        params.put("guid", SPUtils.getUuid());
        params.put("mt", "4");// 手机类型
        params.put("pt", "2"); //设备类型
        params.put("imei", MobileInfoUtil.getChannelName(context));
        params.put("ver", version);
        params.put("x", SystemConst.productX);
        params.put("xguid", SPUtils.getFallbackUuid());

        // The same device id is sent under two keys.
        String androidId = MobileInfoUtil.getDeviceId();
        params.put("AndroidIdForDeviceGUID", androidId);
        params.put("UniqueCdReaderId", androidId);
        String operatorName = MobileInfoUtil.getOperatorName(FrameLibConst.appContext);
        if (!TextUtils.isEmpty(operatorName)) {
            params.put("fiximei", operatorName);
        }
        params.put("corever", 2);
        params.put("appver", VersionUtil.getVersionName(context));
        params.put("sysreleasever", android.os.Build.VERSION.RELEASE); // Android版本
        params.put("device", android.os.Build.MODEL); // 手机型号等
        // showjson is added only when the constructor asks for it; appendParams always passes
        // false.
        if (addRadomSession) {
            params.put("showjson", 1);
        }
        put("configVer", SystemConst.configVersion);
        put("syslanguage", LanguageUtils.getSystemLanguageTag());
        put("IsAdPackage", SystemConst.appVersion);

        // If reading the display metrics fails, sh, sw and density are simply left out.
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            put("sh", dm.heightPixels);
            put("sw", dm.widthPixels);
            put("density", dm.density);
        } catch (Throwable ignored) {
        }

        {
            // LangId starts from the default and is replaced by the stored id when LanguageUtils
            // knows a locale for it. It falls back to the default if the stored id has no locale
            // or if reading the store throws, so a stored id without a locale sends
            // SystemConst.langId.
            int langId = SystemConst.langId;
            try {
                langId = SpFactory.getCommonMmkv().getInt(LanguageUtils.LANG_ID_KEY, SystemConst.langId);
                if (LanguageUtils.getLocaleById(langId) == null) {
                    langId = SystemConst.langId;
                }
            } catch (Exception e) {
                langId = SystemConst.langId;
            }

            put("LangId", langId);

        }

        String appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            put("UniqueAppId", appId);
        }

        put("UtcOffset", FrameUtils.getTimeZoneOffsetSeconds());

        // User fields are sent only when a user is loaded, and userid and uid carry the same
        // value.
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            this.put("userid", userInfo.userId);
            this.put("uid", userInfo.userId);
            this.put("nickname", userInfo.nickName);
        }
        // idfa is always present, as an empty string when no channel id is set.
        if (!TextUtils.isEmpty(SystemConst.channelId)) {
            this.put("idfa",SystemConst.channelId);
        } else {
            this.put("idfa", "");
        }

        if (!TextUtils.isEmpty(SystemConst.sendId)) {
            this.put("sendid",SystemConst.sendId);
        }
    }

    /**
     * 获取sendId参数的LinkedHashMap
     */
    public static LinkedHashMap<String,Object> getSendIdParams(Context context){
        // Returns an empty map when no sendId is set.
        LinkedHashMap<String,Object> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(SystemConst.sendId)) {
            params.put("sendid",SystemConst.sendId);
        }
        return params;
    }

    @Override
    @NonNull
    public String buildUrl(int protocol) {
        // Protocol 0 means no actionid is added; both paths end in buildSignedUrl.
        return protocol == 0 ? buildDefaultUrl() : buildSignedUrl(protocol);
    }

    public String buildDefaultUrl() {
        return buildSignedUrl(0);
    }

    public String appendParams(Context context, String url, boolean needVersion) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Rebuilds the common parameters with showjson off, so values added through put before
        // this call are lost.
        initParams(context, false);

        // When needVersion is false, ver is removed.
        if (!needVersion) {
            params.remove("ver");
        }

        StringBuffer sb = new StringBuffer(url);
        // Joins with & when the URL already has a query, and otherwise starts one with ?.
        sb.append(url.contains("?") ? "&" : "?");

        Set<String> names = null;
        // Names already in the URL's query are not appended again, so the URL's own value wins; if
        // parsing throws, every parameter is appended.
        try {
            names = Uri.parse(url).getQueryParameterNames();
        } catch (Throwable ignored) {
        }

        if (names == null)
            names = new HashSet<>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (names.contains(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey());
            sb.append("=");
            if (entry.getValue() != null)
                sb.append(URLEncoder.encode(entry.getValue().toString()));
            sb.append("&");
        }

        if ("&".equalsIgnoreCase(sb.toString().substring(
                sb.length() - 1))) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public String appendParamsWithVersion(Context context, String url) {
        return appendParams(context, url, true);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void putAll(Map map) {
        params.putAll(map);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //解析 key=value&key=value 形式的数据并加入参数
    public void addExtData(String strExtData) {
        // Only pairs that split into exactly two parts are kept, so for a=1&b=2=3&c only a=1 is
        // added. A pair with an empty value such as k= is dropped, because split discards trailing
        // empty strings. Values are stored as given and URL-encoded later by buildQueryString.
        if (!TextUtils.isEmpty(strExtData)) {
            String[] subArray = strExtData.split("&");
            for (String string : subArray) {
                String[] keyValue = string.split("=");
                if (keyValue.length == 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
    }

    public String buildSignedUrl(int protocol) {
        if (protocol != 0) {
            // This goes into params, so actionid stays on this instance for any later build as
            // well.
            params.put("actionid", protocol);
        }

        String baseParam = "";

        // url 中的查询部分并入签名参数，url 本身只保留问号之前的部分
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            int i = url.lastIndexOf("?");
            baseParam = url.substring(i + 1) + "&";
            url = url.substring(0, i);
        }

        String requestUrl = url;

        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = baseUrl;
        }

        // A URL pointing at that payment API path is also sent to baseUrl, and its query survives
        // only as signed parameters.
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("mpay.novelapp.example/api.aspx")) {
            requestUrl = baseUrl;
        }

        StringBuffer sb = new StringBuffer(requestUrl);
        sb.append("?");

        try {
            // The URL's own query comes first, followed by this instance's parameters, and the
            // signed string from UrlSign.sign is appended after the ?. If signing returns an empty
            // string or throws, the result ends with a bare ?, and the error is only logged.
            String signParams = UrlSign.sign(baseParam + buildQueryString(), context);
            if (!TextUtils.isEmpty(signParams)) {
                sb.append(signParams);
            }
        } catch (Throwable ex) {
            Log.printStackTrace(ex);
        }

        return sb.toString();
    }
}
