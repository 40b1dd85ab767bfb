/*
 * Base class for pluggable "ndaction" handlers and the parser and builder for action strings of
 * the form ndaction:name(params). createNdAction looks up an action name in the nd_action raw
 * properties resource, which is loaded once, then loads and caches that class and creates it
 * through its no-argument constructor with the host attached. execute reports the track position
 * and records the sendid channel, then calls shouldUrlLoading, which subclasses override. Entity
 * splits a string into an action, a url part and a parameter map; Builder and Entity.buildUrl turn
 * values back into strings. The loading helpers act only when the host's activity is a
 * BaseActivity that is not finishing.
 */
package com.tormelin.commonlib.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.TrackPositionHelper;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ActFraIntface;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class NdAction {

    /**
     * Result codes returned by execute; NdActionExecutor counts only ACTION_RESULT_SECCUSS (0) as
     * success, so every other value is a failure to it.
     */
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final int ACTION_RESULT_URL_ENTITY_IS_EMPTY = -5;
    public static final int ACTION_RESULT_FILE_IS_NOT_EXIST = -4;
    public static final int ACTION_RESULT_SD_CARD_IS_FULL = -3;
    public static final int ACTION_RESULT_NO_SD_CARD = -2;
    public static final int ACTION_RESULT_FAIL = -1;
    public static final int ACTION_RESULT_SECCUSS = 0;
    public static final int ACTION_RESULT_SMS_SEND_FAIL = -6;
    public static final int ACTION_RECHARGE_SUCCESS_WHAT = 10000;
    /**
     * E.g. format("read", "id=5") gives "ndaction:read(id=5)".
     */
    public static final String NDACTION_DEFAULT_FORMAT = "ndaction:%s(%s)";
    public static final String PARAM_DIRECTIONAL_TASK = "directionaltask";
    public static final String PARAM_SOURCE = "source";
    private static final String UTF_8 = "utf-8";
    public static final String ND_ACTION = "ndaction:";
    /**
     * Created lazily by getActionClassName under the class lock and kept for the life of the
     * process.
     */
    private static Properties actionProperties;
    /**
     * Maps action codes to loaded handler classes so that reflection runs only once per code;
     * entries are added by createNdAction.
     */
    private static final HashMap<String, Class<?>> gNdActionClassMap = new HashMap<>();
    /**
     * Host of this handler; null until setActivity is called and again after onDestroy, in which
     * case getActivity and the loading helpers do nothing.
     */
    @Nullable
    private ActFraIntface actFraIntface;

    /**
     * Runs without a WebView or callback, so the trim step in execute is skipped and
     * shouldUrlLoading receives a null view.
     */
    public final int execute(Entity entity) {
        getActivity();
        return execute(null, entity, null);
    }

    /**
     * Returns the input unchanged when it is not an action string; otherwise it parses, adds the
     * value as a string and rebuilds through toActionString, which drops sendid and places
     * TrackPosition last after a comma.
     */
    public static String addPara(String ndAction, String key, Object value) {
        Entity entity = Entity.parse(ndAction);
        if (entity == null) {
            return ndAction;
        }

        entity.putParam(key, String.valueOf(value));
        return entity.toActionString();
    }

    /**
     * A null entity gives ACTION_RESULT_URL_ENTITY_IS_EMPTY (-5). Before dispatch, a TrackPosition
     * parameter is reported as a click and a non-empty sendid overwrites the global channel, so
     * both take effect even when the handler fails.
     */
    public final int execute(WebView view, Entity entity, NdActionHandler callBack) {
        int result = ACTION_RESULT_URL_ENTITY_IS_EMPTY;
        if (entity != null) {
            String trackPosition = entity.getParam("TrackPosition");
            if (!StringUtils.isNullOrEmpty(trackPosition)) {
                AnalyticsSa.reportClickPosition(trackPosition);
            }
            String sendId = entity.getParam("sendid");
            if (!TextUtils.isEmpty(sendId)) {
                SystemConst.apkChannel = sendId;
            }
            if (view != null) {
                String url = entity.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    entity.setUrl(url.trim());
                }

                result = shouldUrlLoading(view, entity, callBack);
            } else {
                result = shouldUrlLoading(entity, callBack);
            }
        }

        return result;
    }

    /**
     * The track position is attached as a long extra only when it parses to a value above zero.
     */
    public static Intent createIntent(Activity activity, Entity entity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);

        long trackPosition = getTrackPath(entity);
        if (trackPosition > 0) {
            intent.putExtra("TrackPosition", trackPosition);
        }

        return intent;
    }

    protected Intent createIntent(Entity entity, Class<?> clazz) {
        return createIntent(getActivity(), entity, clazz);
    }

    /**
     * Returns 0 for a null entity or a missing TrackPosition; otherwise the parsed value.
     */
    public static long getTrackPath(Entity entity) {
        long pos = 0;
        if (entity != null) {
            String trackPos = entity.getParam("TrackPosition");
            if (!StringUtils.isNullOrEmpty(trackPos)) {
                pos = TrackPositionHelper.parsePosition(trackPos);
            }
        }

        return pos;
    }

    public static String getItemIdFromEntity(Entity entity) {
        String itemId = null;
        if (entity != null) {
            itemId = entity.getParam("itemid");
        }
        return itemId;
    }

    /**
     * Null when the string is empty, is not an action string, or has no itemid parameter.
     */
    public static String getItemIdFromUrl(String entityUrl) {
        if (StringUtils.isNullOrEmpty(entityUrl)) {
            return null;
        }
        Entity entity = Entity.parse(entityUrl);
        if (entity == null) {
            return null;
        }
        return getItemIdFromEntity(entity);
    }

    /**
     * 是否支持NdAction
     */
    public static boolean isSupportNdAction(String action) {
        // True when the properties resource maps this key to a non-empty class name.
        return !TextUtils.isEmpty(getActionClassName(action));
    }

    /**
     * 是否是脚本类ndaction
     */
    public static boolean isScriptNdAction(String strUrl, String strActionCode) {
        // Only a prefix test; an empty or null url is never a script action.
        if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith(strActionCode)) {
            return true;
        }

        return false;
    }

    /**
     * Returns null for an empty code or a code with no mapped class. The class is taken from the
     * cache or loaded and cached. Loading and newInstance errors, including a class that is not an
     * NdAction, propagate to the caller. The host is attached before the instance is returned.
     */
    public static NdAction createNdAction(ActFraIntface instance, String strActionCode) throws Throwable {
        NdAction ndActionInstance = null;
        if (!TextUtils.isEmpty(strActionCode)) {
            Class<?> clazz = gNdActionClassMap.get(strActionCode);
            if (clazz == null) {
                clazz = buildNdActionClass(strActionCode);
                if (clazz != null) {
                    gNdActionClassMap.put(strActionCode, clazz);
                }
            }

            if (clazz != null) {
                ndActionInstance = (NdAction) clazz.newInstance();
                ndActionInstance.setActivity(instance);
            }
        }

        return ndActionInstance;
    }

    public ActFraIntface getActFraInterface() {
        return actFraIntface;
    }

    public Activity getActivity() {
        return actFraIntface == null ? null : actFraIntface.getActivity();
    }

    /**
     * Follows getParent up to the outermost activity, so an activity embedded in a parent resolves
     * to that parent.
     */
    public Activity getToppestActivity() {
        Activity activity = actFraIntface == null ? null : actFraIntface.getActivity();
        while (activity != null && activity.getParent() != null)        {
            activity = activity.getParent();
        }

        return activity;
    }

    /**
     * Synchronized so the resource is loaded once. The Properties object is assigned before load,
     * so a failed or partial load is logged and is never retried, and lookups against it return
     * null.
     */
    public static synchronized String getActionClassName(String strUrl) {
        if (actionProperties == null) {
            actionProperties = new Properties();
            InputStream resourceAsStream = null;
            try {
                resourceAsStream = FrameLibConst.appContext.getResources().openRawResource(R.raw.nd_action);
                actionProperties.load(resourceAsStream);
            } catch (Exception e) {
                Log.s(e);
            } finally {
                if (resourceAsStream != null) {
                    try {
                        resourceAsStream.close();
                    } catch (Exception e) {
                        Log.s(e);
                    }
                }

            }
        }

        return actionProperties.getProperty(strUrl);
    }

    /**
     * Prefers the class loader of NdAction and falls back to Class.forName; ClassNotFoundException
     * reaches createNdAction's caller.
     */
    private static Class<?> buildNdActionClass(String strImplementAction) throws Throwable {
        String strActionName = getActionClassName(strImplementAction);

        Class<?> instance = null;
        if (!TextUtils.isEmpty(strActionName)) {
            ClassLoader classLoader = NdAction.class.getClassLoader();
            if (classLoader != null) {
                instance = classLoader.loadClass(strActionName);
            } else {
                instance = Class.forName(strActionName);
            }
        }

        return instance;
    }

    protected final int shouldUrlLoading(Entity entity, NdActionHandler callBack) {
        return shouldUrlLoading(null, entity, callBack);
    }

    /**
     * The default returns ACTION_RESULT_FAIL (-1); subclasses override it and return 0 when they
     * handled the entity.
     */
    protected int shouldUrlLoading(WebView view, Entity entity, NdActionHandler callBack) {
        return -1;
    }

    /**
     * Releases the host; later loading calls and getActivity then return or do nothing.
     */
    public void onDestroy() {
        actFraIntface = null;
    }

    /**
     * 获得ActionType
     */
    public abstract String getActionType();

    public void setActivity(ActFraIntface actFraIntface) {
        this.actFraIntface = actFraIntface;
    }

    public void showLoading() {
        Activity activity = actFraIntface == null ? null : actFraIntface.getActivity();

        if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
            return;
        }

        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showWait();
    }

    public void notifyShowWait() {
        // Unlike showLoading, this also skips a paused BaseActivity.
        if(!(getActivity() instanceof BaseActivity) || ((BaseActivity)getActivity()).isPaused()){
            return;
        }
        showLoading();
    }

    /**
     * The same host checks as showLoading apply here and in hideLoading.
     */
    public void delayHideWait(long time) {
        Activity activity = actFraIntface == null ? null : actFraIntface.getActivity();
        if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
            return;
        }

        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.delayHideWait(time);
    }

    public void hideLoading() {
        Activity activity = actFraIntface == null ? null : actFraIntface.getActivity();
        if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
            return;
        }

        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.hideWait();
    }

    /**
     * Any failure while parsing or reporting is logged and swallowed.
     */
    public static void reportSaExpose(String ndaction) {
        try {
            Entity entity = NdAction.Entity.parse(ndaction);
            String trackJson = entity.getParam("TrackPosition");
            AnalyticsSa.reportExposureByTrackJson(trackJson, null);
        } catch (Throwable throwable) {
            Log.s(throwable);
        }

    }

    /**
     * The tag is set only when the action string carries a non-empty TrackPosition.
     */
    public static void bindTrackPosition(View view, final String ndactionUrl) {
        String trackPosition = getTrackPath(ndactionUrl);

        if (!TextUtils.isEmpty(trackPosition)) {
            view.setTag(R.id.style_click_track_position, trackPosition);
        }
    }

    /**
     * Returns the raw TrackPosition string, unlike the Entity overload, which returns the parsed
     * long; an exception yields "".
     */
    public static String getTrackPath(String ndarticon) {
        try {
            NdAction.Entity entity = NdAction.Entity.parse(ndarticon);
            return entity.getTrackPosition();
        } catch (Exception e) {
            Log.s(e);
            return "";
        }
    }

    /**
     * Fallback that NdActionExecutor calls when no action handled the url and a WebView is
     * present.
     */
    public interface ActionCallBack {
        boolean onAction(WebView view, String url);
    }

    /**
     * Collects parameters and builds an action string; null values are never stored.
     */
    public static class Builder {
        private Map<String, Object> params;
        public String url;
        private String actionName;

        public Builder(String actionName) {
            this.actionName = actionName;
            params = new HashMap<String, Object>();
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder putParam(String key, Object val) {
            if (val != null) params.put(key, val);
            return this;
        }

        public String build() {
            return buildUrl(actionName, url, params);
        }

        /**
         * String values are URL-encoded as UTF-8, other values are written with String.valueOf,
         * and the trailing '&' is cut. The query is the whole content when the url is empty, and
         * is otherwise joined with '?' or '&'. E.g. ("read", "book", {id: "a b"}) gives
         * "ndaction:read(book?id=a+b)". With null params the url is written unchanged.
         */
        public static String buildUrl(String action, String url, Map<String, Object> params) {
            if (url == null) {
                url = "";
            }

            if (params != null) {
                StringBuffer sb = new StringBuffer();
                for (String key : params.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        Object value = params.get(key);
                        if (value != null) {
                            if (value instanceof String) {
                                String pStr = (String) value;
                                try {
                                    pStr = URLEncoder.encode(pStr, UTF_8);
                                } catch (Throwable e1) {
                                    Log.s(e1);
                                }
                                sb.append(String.format("%s=%s&", key, pStr));
                            } else {
                                sb.append(String.format("%s=%s&", key, String.valueOf(value)));
                            }
                        }
                    }
                }

                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                }

                if (url.equals("")) {
                    url = sb.toString();
                } else if (url.contains("?")) {
                    url = url + "&" + sb.toString();
                } else {
                    url = url + "?" + sb.toString();
                }
            }

            return String.format(NDACTION_DEFAULT_FORMAT, action, url);
        }

        /**
         * Inserts the content as is, with no encoding.
         */
        public static String format(String action, String content) {
            return String.format(NDACTION_DEFAULT_FORMAT, action, content);
        }
    }

    /**
     * A parsed action string: the lowercased action name, the url part (the text inside the
     * parentheses, less any track position or readonline chapter suffix), a parameter map and the
     * string it came from.
     */
    public static class Entity {
        public static final String ACTION_KEY = "action";
        public static final String URL_KEY = "url";
        private String action;
        private String url;
        private Bundle args;

        /**
         * Records only the source string; parse fills in the action, url and parameters.
         */
        public Entity(String strUrl) {
            originalUrl = strUrl;
        }

        /**
         * Placed before a bare query by parseQuery so that Uri can read it, and removed again
         * afterwards.
         */
        public static final String BAIDU_URL_PREFIX = "http://www.baidu.com?";

        /**
         * Also stores the action and url as parameters under the "action" and "url" keys; the
         * params field initializer runs before this body, so the map already exists.
         */
        public Entity(String action, String url) {
            super();
            this.action = action;
            this.url = url;

            params.put(ACTION_KEY, action);
            params.put(URL_KEY, url);
        }

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }

        public Bundle getArgs() {
            return args;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setArgs(Bundle args) {
            this.args = args;
        }

        /**
         * 判断两个的ACTION是否相同
         */
        public boolean isSameAction(Entity other) {
            // False when the other entity is null or has no action; the comparison is
            // case-sensitive, and parse lowercases actions.
            if (other != null && !TextUtils.isEmpty(other.getAction())) {
                return other.getAction().equals(getAction());
            }

            return false;
        }

        /**
         * 判断当前action是否相同
         */
        public boolean isAction(String action) {
            if (!TextUtils.isEmpty(action)) {
                return action.equals(getAction());
            }

            return false;
        }

        @Override
        public String toString() {
            // Returns the source string; equals compares entities through this.
            return originalUrl;
        }

        /**
         * Rebuilds "ndaction:action(...)". For "toinweb" with an http url, the url is written raw,
         * followed by '?' or '&' when parameters exist. For other actions an http url becomes an
         * encoded "url=" entry. index counts the entries written, so '&' goes only between
         * entries. Any exception, e.g. from a null action, returns the source string. E.g. action
         * "read", url "id=5", params {id: "5", sendid: "7", TrackPosition: "t"} with reserveSendId
         * false gives "ndaction:read(id=5,TrackPosition=t)".
         */
        public String buildUrl(boolean reserveSendId) {
            StringBuilder strUrlBuilder = new StringBuilder();
            String actionType = getAction();
            strUrlBuilder.append(ND_ACTION);
            strUrlBuilder.append(actionType);
            strUrlBuilder.append("(");

            String url = getUrl();
            try {
                if (actionType.equalsIgnoreCase("toinweb") && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                    strUrlBuilder.append(url);//内网网址，网网不需要编码
                    if (!params.isEmpty()) {
                        if (url.toLowerCase().contains("?")) {
                            strUrlBuilder.append("&");
                        } else {
                            strUrlBuilder.append("?");
                        }
                    }
                }

                int index = 1;
                if (!actionType.equalsIgnoreCase("toinweb") && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                    strUrlBuilder.append(URL_KEY);
                    strUrlBuilder.append("=");
                    strUrlBuilder.append(URLEncoder.encode(url));
                    index++;
                }

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if (StringUtils.isNullOrEmpty(key)) {
                        continue;
                    }

                    // 不重组SendId
                    if (!reserveSendId && "sendid".equalsIgnoreCase(key)) {
                        continue;
                    }

                    // TrackPosition is held back and appended after a comma outside the query,
                    // mirroring how parse splits it off.
                    if ("TrackPosition".equals(key)) {
                        continue;
                    }

                    if (index != 1) {
                        strUrlBuilder.append("&");
                    }
                    strUrlBuilder.append(key);
                    strUrlBuilder.append("=");
                    strUrlBuilder.append(URLEncoder.encode(entry.getValue()));
                    index++;
                }

                String trackPosition = params.get("TrackPosition");
                if (!StringUtils.isNullOrEmpty(trackPosition)) {
                    strUrlBuilder.append(",TrackPosition=" + trackPosition);
                }
                strUrlBuilder.append(")");
            } catch (Exception e) {
                return originalUrl;
            }
            return strUrlBuilder.toString();
        }

        /**
         * Drops sendid from the rebuilt string.
         */
        public String toActionString() {
            return buildUrl(false);
        }

        /**
         * HashMap iteration order is unspecified, so a rebuilt string may list parameters in a
         * different order than its source.
         */
        private Map<String, String> params = new HashMap<>(32);
        private String originalUrl;

        public static Entity parse(String url) {
            return parse(url, null);
        }

        /**
         * Returns null unless the url starts with the prefix, which defaults to "ndaction:". The
         * text before the first '(' becomes the trimmed, lowercased action, and the text between
         * that '(' and the last ')' becomes the url part. With no '(' after the first character,
         * the whole remainder is the action. A '(' at the very start, or a ')' missing or before
         * it, gives an entity with no action.
         */
        public static Entity parse(String url, String strActionCode) {
            if (TextUtils.isEmpty(strActionCode)) {
                strActionCode = NdAction.ND_ACTION;
            }
            Entity entity = null;
            if (isScriptNdAction(url, strActionCode)) {
                entity = new Entity(url);

                String subStrActionAndParams = url.substring(strActionCode.length()).trim();
                int paraLeft = subStrActionAndParams.indexOf('(');

                if (paraLeft > 0) {
                    int paraRight = subStrActionAndParams.lastIndexOf(')');
                    if (paraRight > paraLeft) {
                        String action = subStrActionAndParams.substring(0, paraLeft);

                        action = action.toLowerCase().trim();
                        entity.setAction(action);

                        String params = subStrActionAndParams.substring(paraLeft + 1, paraRight);
                        entity.setUrl(params);

                        // When a track position is split off, it is stored as a parameter and both
                        // the url part and the source string are rebuilt without it.
                        String[] position = TrackPositionHelper.splitTrackPosition(params);
                        if (!StringUtils.isNullOrEmpty(position[1])) {
                            entity.putParam("TrackPosition", position[1]);
                            entity.originalUrl = Builder.format(action, position[0]);
                            entity.setUrl(position[0]);
                            params = position[0];
                        }

                        // For readonline, text after the first comma is a chapter index; e.g. url
                        // "id=5,3" becomes url "id=5" with chapterindex "3", and pieces after a
                        // second comma are dropped. An existing chapterindex parameter is kept,
                        // and one in the query still replaces it because parseQuery runs later.
                        if ("readonline".equalsIgnoreCase(action)) {
                            String entityUrl = entity.getUrl();
                            String chapterindex = "";
                            if (!TextUtils.isEmpty(entityUrl)) {
                                String[] split = entityUrl.split(",");
                                if (split.length > 1) {
                                    entityUrl = split[0];
                                    chapterindex = split[1];
                                }
                            }

                            if (!TextUtils.isEmpty(chapterindex)) {
                                entity.setUrl(entityUrl);
                                if (TextUtils.isEmpty(entity.getParam("chapterindex"))) {
                                    entity.putParam("chapterindex", chapterindex);
                                }
                                // 需要更新前params
                                params = entityUrl;
                            }
                        }
                        // Query values are added last, so they replace earlier parameters of the
                        // same name.
                        entity.parseQuery(params);
                    }
                } else {
                    // Without parentheses the entity has an action but a null url and no
                    // parameters.
                    entity.setAction(subStrActionAndParams);
                }
            }

            return entity;
        }

        public String getParam(String key) {
            return params.get(key);
        }

        /** Same as getParam; the handler classes read parameters under this name. */
        public String getParameter(String key) {
            return getParam(key);
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void putParam(String key, String value) {
            params.put(key, value);
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        /**
         * Copies every parameter into a ContentValues as a string value.
         */
        public ContentValues toContentValues() {
            ContentValues contentValues = new ContentValues();

            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry == null) continue;
                    contentValues.put(entry.getKey(), entry.getValue());
                }
            }
            return contentValues;
        }

        /**
         * A string with no '?' that does not start with "http" is given the prefix so Uri can read
         * its query; e.g. "a=1&b=2" yields params a=1 and b=2 and url "a=1&b=2" once the prefix is
         * removed. An http string keeps its query as the url. A string with '?' but no "http"
         * prefix is parsed as is and the url is not reset. A null string is logged and ignored.
         */
        public void parseQuery(String params) {
            try {
                if (!params.contains("?") && !params.startsWith("http")) {
                    params = BAIDU_URL_PREFIX + params;
                }

                Uri uri = Uri.parse(params);
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    try {
                        // getQueryParameter returns the decoded value; a failure on one key is
                        // logged and the others continue.
                        putParam(key, uri.getQueryParameter(key));
                    } catch (Exception e) {
                        Log.s(e);
                    }
                }
                if (params.startsWith("http")) {
                    this.url = params.replace(BAIDU_URL_PREFIX, "");
                }
            } catch (Exception e) {
                Log.s(e);
            }
        }

        public String getTrackPosition() {
            return getParam("TrackPosition");
        }

        /**
         * Two entities are equal when their source strings match; with no source string, identity
         * is used.
         */
        @Override
        public boolean equals(Object obj) {
            if (originalUrl != null && obj instanceof Entity) {
                Entity other = (Entity) obj;
                return originalUrl.equals(other.toString());
            }
            return super.equals(obj);
        }
    }
}
