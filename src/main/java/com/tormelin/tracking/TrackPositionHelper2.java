/*
 * Builds analytics event payloads as fastjson JSONObjects and passes them to AnalyticsSa. The
 * payloads carry page info from the active screen, element id and position, fields copied from
 * TrackExtraData, and recharge or order-failure data. Objects taken from the ObjectPoolCenter
 * JSONObject pool are cleared right after create(), so no keys left from an earlier use survive.
 * The obtain methods hand the pooled object to the caller, while buildRechargeData,
 * reportOrderFail and buildFailureReason release theirs after use. isViewVisible and isAreaVisible
 * decide whether a view counts as shown by comparing visible area with full area.
 */
package com.tormelin.tracking;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.analytics.saanalytics.ScreenAutoTracker;
import com.tormelin.changdulib.LogManager;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.BaseActivity;

public class TrackPositionHelper2 {

    /**
     * The visible share must be strictly greater than this. For example, a 100x100 view with
     * 100x66 visible gives 660000 against 660000, so it is not collected.
     */
    public static final int VISIBLE_PERCENT = 66;//当view可见区域超过66%才收集

    public static final String PAGE_ID = "page_id";
    public static final String PAGE_NAME = "page_name";
    public static final String ELEMENT_POSITION = "element_position";
    public static final String ELEMENT_CONTENT = "element_content";
    public static final String BOOK_ID = "book_id";
    public static final String NDACTION = "ndaction";
    public static final String DATA = "data";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String READ_CHAPTER_SORT = "read_chapter_sort";
    public static final String VALUES = "values";
    public static final String PAGE_TURNING = "page_turning";
    public static final String FONT_SIZE = "font_size";
    public static final String ELEMENT_NAME = "element_name";

    /**
     * A format template that yields a one-key JSON object, for example {"book_id":"42"} for id 42.
     */
    public static final String BOOK_ID_JSON_TEMPLATE = "{\"book_id\":\"%s\"}";

    public static final String START_READING_CHAPTER = "startReadingChapter";
    public static final String READER_EXPOSURE = "readerExposure";
    public static final String END_READING_CHAPTER = "endReadingChapter";
    public static final String READING_DURATION = "reading_duration";
    public static final String IS_BOOKSHELF = "is_bookshelf";
    public static final String H5_ELEMENT_DATA = "h5elementdata";

    public static final String CURRENT_BOOK_ID = "current_book_id";

    public static final String REQUEST_TIME = "requestTime";

    public static final String LIST_SORT = "list_sort"; //列表排序

    public static final String ELEMENT_TYPE = "element_type"; //元素类型

    public static final String COUNTDOWN = "countdown";
    public static final String START_TYPE = "start_type";
    public static final String TYPE = "type";
    public static final String CLICK_CONTENT = "click_content";
    public static final String APP_MODULE = "app_module";
    public static final String ZFFS = "zffs";//支付方式
    public static final String SDK = "sdk";
    public static final String DEEPLINK = "deeplink";

    public static final String ELEMENT_ID = "element_id";

    public static final String TAG = "TrackPositionHelper2";


    /**
     * A null payload is dropped here instead of being forwarded to AnalyticsSa.
     */
    public static void reportEvent(String key, JSONObject extraData) {
        if (extraData == null) {
            return;
        }
        AnalyticsSa.reportEvent(key, extraData);
    }


    /**
     * Picks the ScreenAutoTracker to report. When a BaseActivity supports fragments, its current
     * fragment wins; otherwise the activity itself is used. A failure while reading the fragment
     * is logged and falls back to the activity. With no tracker, page_id is written as empty and
     * page_name as the activity title, so a null activity reaches getTitle().
     */
    public static void putPageInfo(JSONObject jsonObject, Activity currentActiveActivity) {
        CharSequence title = null;
        ScreenAutoTracker screenAutoTracker = null;

        if (currentActiveActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) currentActiveActivity;
            if (baseActivity.supportFragment()) {
                try {
                    Fragment currentFragment = baseActivity.getCurrentFragment();
                    if (currentFragment instanceof ScreenAutoTracker) {
                        screenAutoTracker = (ScreenAutoTracker) currentFragment;
                    }
                } catch (Throwable ignore) {
                    LogManager.logException(ignore);
                }
            }
        }

        if (screenAutoTracker == null) {
            if (currentActiveActivity instanceof ScreenAutoTracker) {
                screenAutoTracker = (ScreenAutoTracker) currentActiveActivity;
            }
        }

        if (screenAutoTracker != null) {
            jsonObject.put(PAGE_ID, screenAutoTracker.getPageId());
            jsonObject.put(PAGE_NAME, screenAutoTracker.getTitle());
        } else {
            if (title == null) {
                title = currentActiveActivity.getTitle();
            }
            jsonObject.put(PAGE_ID, "");
            jsonObject.put(PAGE_NAME, title);
        }
    }

    /**
     * When no Activity is found for the view, jsonObject is left untouched.
     */
    public static void putPageInfoFromView(JSONObject jsonObject, View view) {
        //获取Activity的title 事实上获取到的是Activity的label
        Activity currentActiveActivity = AndroidCompatUtils.getActivityFromView(view);
        if (currentActiveActivity == null) {
            return;
        }
        putPageInfo(jsonObject, currentActiveActivity);
    }

    /**
     * Keys parsed from jsonText overwrite keys of the same name in jsonObject. Unparsable text is
     * logged and leaves jsonObject unchanged.
     */
    public static void mergeJsonString(String jsonText, JSONObject jsonObject) {
        // Null or empty text returns before any parsing.
        if (StringUtil.isEmpty(jsonText)) {
            return;
        }
        JSONObject parsedJson = null;
        try {
            parsedJson = JSON.parseObject(jsonText);
            jsonObject.putAll(parsedJson);
        } catch (Throwable e) {
            LogManager.logException(e);
        } finally {
            // This runs in finally, so the parsed object goes back to the pool even if putAll
            // throws. parsedJson is still null here when parsing failed.
            ObjectPoolCenter.getInstance(JSONObject.class).release(parsedJson);
        }
    }

    /**
     * Copies only the non-empty fields into jsonObject, and the order of the writes decides which
     * value wins. current_book_id is written first, so the same key in either raw JSON string
     * replaces it. extraSensorsData is merged after sensorsData and overrides it. The explicit
     * fields written last (type, element_type, click_content, book_id, chapter_id, values)
     * overwrite same-named keys from both strings.
     */
    public static void fillExtraData(JSONObject jsonObject, TrackExtraData trackExtraData) {

        if(jsonObject == null || trackExtraData == null){
            return;
        }

        // A currentBookId of "0" is treated like an empty one and omitted.
        if (!TextUtils.isEmpty(trackExtraData.currentBookId) && !"0".equals(trackExtraData.currentBookId)) {
            jsonObject.put(CURRENT_BOOK_ID, trackExtraData.currentBookId);
        }

        // A parse error is logged and this block is skipped, and the remaining fields are still
        // filled.
        if (!TextUtils.isEmpty(trackExtraData.sensorsData)) {
            try {
                JSONObject subObj = JSON.parseObject(trackExtraData.sensorsData);
                jsonObject.putAll(subObj);
                ObjectPoolCenter.getInstance(JSONObject.class).release(subObj);
            } catch (Throwable ignore) {
                LogManager.logException(ignore);

            }
        }

        if (!TextUtils.isEmpty(trackExtraData.extraSensorsData)) {
            try {
                JSONObject subObj = JSON.parseObject(trackExtraData.extraSensorsData);
                jsonObject.putAll(subObj);
                ObjectPoolCenter.getInstance(JSONObject.class).release(subObj);
            } catch (Throwable ignore) {
                LogManager.logException(ignore);

            }
        }

        if (!TextUtils.isEmpty(trackExtraData.type)) {
            jsonObject.put(TYPE, trackExtraData.type);
        }

        // A value equal to defaultElementType means unset, so explicitly setting -1 through the
        // builder also omits element_type.
        if (trackExtraData.elementType != TrackExtraData.defaultElementType) {
            jsonObject.put(ELEMENT_TYPE, trackExtraData.elementType);
        }

        if (!TextUtils.isEmpty(trackExtraData.clickContent)) {
            jsonObject.put(CLICK_CONTENT, trackExtraData.clickContent);
        }
        if (!TextUtils.isEmpty(trackExtraData.bookId)) {
            jsonObject.put(BOOK_ID, trackExtraData.bookId);
        }
        if (!TextUtils.isEmpty(trackExtraData.chapterId)) {
            jsonObject.put(CHAPTER_ID, trackExtraData.chapterId);
        }
        // A null or empty list adds no values key.
        if(trackExtraData.values != null && trackExtraData.values.size() > 0){
            jsonObject.put(VALUES, trackExtraData.values);
        }
    }

    /**
     * element_name comes from SaConst.elementMap, keyed by the same id. An empty elementPos adds
     * no position key.
     */
    public static void putElementInfo(JSONObject jsonObject, String elementId, String elementPos) {

        if (jsonObject == null) {
            return;
        }

        if (!StringUtil.isEmpty(elementId)) {
            jsonObject.put(ELEMENT_ID, elementId);
            jsonObject.put(ELEMENT_NAME, SaConst.elementMap.get(elementId));
        }
        if (!StringUtil.isEmpty(elementPos)) {
            jsonObject.put(ELEMENT_POSITION, elementPos);
        }
    }

    /**
     * Writes the same keys as putElementInfo, but into a cleared pooled object. Returning that
     * object to the pool is left to the caller.
     */
    public static final JSONObject obtainElementInfo(String elementId, String elementPos) {
        JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
        jsonObject.clear();

        if (!StringUtil.isEmpty(elementId)) {
            jsonObject.put(ELEMENT_ID, elementId);
            jsonObject.put(ELEMENT_NAME, SaConst.elementMap.get(elementId));
        }
        if (!StringUtil.isEmpty(elementPos)) {
            jsonObject.put(ELEMENT_POSITION, elementPos);
        }
        return jsonObject;
    }

    /**
     * Returns a cleared pooled object filled by putPageInfo, so the same non-null activity rule
     * applies.
     */
    public static JSONObject obtainPageInfo(Activity activity) {
        JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
        jsonObject.clear();
        putPageInfo(jsonObject, activity);
        return jsonObject;
    }

    /**
     * Returns an empty pooled object when no Activity is found for the view.
     */
    public static JSONObject obtainPageInfoFromView(View view) {
        JSONObject jsonObject  = ObjectPoolCenter.getInstance(JSONObject.class).create();
        jsonObject.clear();
        putPageInfoFromView(jsonObject,view);
        return jsonObject;
    }

    /**
     * Passing "" as the position means only element_id and element_name are added.
     */
    public static void putElementId(JSONObject jsonObject, String elementId) {
        putElementInfo(jsonObject, elementId, "");
    }

    /**
     * Always uses the strict area check.
     */
    public static boolean isViewShown(View view) {
        return isViewVisible(view, true);
    }

    /**
     * Shared static scratch rect, so concurrent calls to isViewVisible would overwrite each
     * other's bounds.
     */
    static Rect tempRect = new Rect();

    /**
     * With strictly false, any non-null view counts as visible without measuring. Otherwise the
     * view must pass the area threshold twice: once against its local visible rect and once
     * against its global on-screen rect. A false result from getLocalVisibleRect or
     * getGlobalVisibleRect means nothing is visible and returns false at once.
     */
    public static boolean isViewVisible(View view, boolean strictly) {

        if (view == null) {
            return false;
        }

        if (!strictly) {
            return true;
        }


        if (!view.getLocalVisibleRect(tempRect)) {
            return false;
        }

        // The global check that follows overwrites tempRect, so the local bounds are used only
        // here.
        boolean visible = isAreaVisible(view, tempRect);

        if (visible) {
            if (!view.getGlobalVisibleRect(tempRect)) {
                return false;
            }
            return isAreaVisible(view, tempRect);
        }
        return visible;
    }


    /**
     * Starts from preRechargeSensorsData parsed as JSON, or a cleared pooled object when parsing
     * fails or yields null. Page info is added only if that data had no page_id. pay_source, zffs,
     * current_coin and current_gift are then always overwritten. extExtraParams is merged after
     * them and can replace them, and element_id/element_name are written last and win over both.
     * The object is serialized and released to the pool before the string is returned.
     */
    public static String buildRechargeData(Activity activity, String elementId, String pay_source, String zffs, int current_coin, int current_gift, String preRechargeSensorsData, JSONObject extExtraParams) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(preRechargeSensorsData);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        if (jsonObject == null) {
            jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            jsonObject.clear();
        }

        if (!jsonObject.containsKey(PAGE_ID)) {
            putPageInfo(jsonObject, activity);
        }

        jsonObject.put(KEY_ORDER_INFO.PAY_SOURCE, pay_source);
        jsonObject.put(ZFFS, zffs);
        jsonObject.put(KEY_ORDER_INFO.CURRENT_COIN, current_coin);
        jsonObject.put(KEY_ORDER_INFO.CURRENT_GIFT, current_gift);

        if (extExtraParams != null) {
            jsonObject.putAll(extExtraParams);
        }

        if (!StringUtil.isEmpty(elementId)) {
            jsonObject.put(ELEMENT_ID, elementId);
            jsonObject.put(ELEMENT_NAME, SaConst.elementMap.get(elementId));
        }

        String values = jsonObject.toJSONString();
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
        return values;
    }


    /**
     * Key constants for order and payment events. PAY_METHOD holds the same text as ZFFS, so both
     * names address one key.
     */
    public interface KEY_ORDER_INFO {
        public static final String CODE = "code";//状态码
        public static final String MSG = "msg";//描述
        public static final String PAY_SOURCE = "pay_source";
        public static final String PAY_ID = "pay_id";
        public static final String PAY_METHOD = "zffs";
        public static final String CURRENT_COIN = "current_coin";
        public static final String CURRENT_GIFT = "current_gift";
        public static final String ORDER_ID = "order_id";
        public static final String STEP = "step";
        public static final String FAILURE_REASON = "failure_reason";

        public static final String ORDER_FAIL = "orderFail";
        public static final String ORDER_SUCCESS = "orderSuccess";
        public static final String IS_SUCCESS = "is_success";

        public static final String ORDER_CREATE_ACTION = "orderCreateAction";

        public static final String ERROR_PARAMETER = "error_parameter";

        public static final String UUID = "uuid";

        public static final String CD_NET_STATUS = "cd_net_status";

        public static final String CD_NET_WAP_STATUS = "cd_net_wap_status";

        public static final String CD_NET_WIFI_STATUS = "cd_net_wifi_status";

        public static final String REQUEST_CONTENT = "request_content";
        public static final String SEARCH_GOOGLE_PRODUCT_CONTENT = "search_google_product_content";


        public static final String ORDER_PAY_PROCESS = "orderPayProcess";

        public static final String PAY_TYPE = "pay_type";

        public static final String JUMP_URL = "jump_url";
        public static final String ITEM_ID = "item_id";
    }

    /**
     * Unlike buildRechargeData, values already present in rechargeSensorsData win. pay_source,
     * zffs, current_coin and current_gift are filled only when missing, while failure_reason is
     * always overwritten. The object is released to the pool right after reportEvent returns, so
     * the reporting code must not keep it beyond that call.
     */
    public static void reportOrderFail(String paySource, String payMethod, long currentCoin, long currentGift, String rechargeSensorsData, int code, String msg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(rechargeSensorsData);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        if (jsonObject == null) {

            jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            jsonObject.clear();
        }

        String failure_reason = buildFailureReason(code, msg);

        // Stored as JSON text rather than a nested object. For example, code 500 and msg "timeout"
        // become a string holding those two keys.
        jsonObject.put(KEY_ORDER_INFO.FAILURE_REASON, failure_reason);

        if (!jsonObject.containsKey(KEY_ORDER_INFO.PAY_SOURCE)) {
            jsonObject.put(KEY_ORDER_INFO.PAY_SOURCE, paySource);
        }

        if (!jsonObject.containsKey(KEY_ORDER_INFO.PAY_METHOD)) {
            jsonObject.put(KEY_ORDER_INFO.PAY_METHOD, payMethod);
        }

        if (!jsonObject.containsKey(KEY_ORDER_INFO.CURRENT_COIN)) {
            jsonObject.put(KEY_ORDER_INFO.CURRENT_COIN, currentCoin);
        }

        if (!jsonObject.containsKey(KEY_ORDER_INFO.CURRENT_GIFT)) {
            jsonObject.put(KEY_ORDER_INFO.CURRENT_GIFT, currentGift);
        }

        AnalyticsSa.reportEvent(KEY_ORDER_INFO.ORDER_FAIL, jsonObject);
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);

    }

    /**
     * Serializes code and msg through a pooled object that is released before returning, so only
     * the string leaves this method.
     */
    public static String buildFailureReason(int code, String msg) {
        JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
        jsonObject.clear();
        jsonObject.put(KEY_ORDER_INFO.CODE, code);
        jsonObject.put(KEY_ORDER_INFO.MSG, msg);
        String string = jsonObject.toString();
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
        return string;
    }

    /**
     * Compares the rect's area with the view's full width times height. The test visibleArea*100 >
     * 66*globalArea avoids division, and a zero-size view never counts because 0 > 0 is false. For
     * example, a 200x100 view with 200x70 visible gives 1,400,000 > 1,320,000, so it is visible;
     * with 200x66 visible both sides equal 1,320,000, so it is not.
     */
    private static boolean isAreaVisible(View view, Rect visibleRect) {

        if (view == null) {
            return false;
        }

        if (visibleRect == null) {
            return false;
        }

        int globalWidth = view.getWidth();
        int globalHeight = view.getHeight();

        int visibleWidth = visibleRect.width();
        int visibleHeight = visibleRect.height();

        int visibleArea = visibleWidth * visibleHeight;

        int globalArea = globalWidth * globalHeight;

        return visibleArea * 100 > VISIBLE_PERCENT * globalArea;
    }
}
