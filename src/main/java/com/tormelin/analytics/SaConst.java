/*
 * Holds the string constants used by the analytics code: JSON field names for tracking payloads,
 * page ids, action names, and a set of named UI elements that are registered in an id-to-name map.
 * TrackPositionHelper writes its payload keys with the KEY_* constants. Most values are
 * compile-time literals. A few page names and the element map are built during class
 * initialization, so their order of declaration matters.
 */
package com.tormelin.analytics;

import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.HashMap;
import java.util.Map;

public class SaConst {
    /**
     * TrackPositionHelper builds its position objects with KEY_POSITION, KEY_TYPE, KEY_SERIAL and
     * KEY_MODULE_NAME, so renaming any of these changes every payload it produces.
     */
    public final static String KEY_SENSORS_DATA = "sensorsdata";
    public final static String KEY_RECHARGE_SENSORS_DATA = "rechargesensorsdata";
    public final static String KEY_MODULE_NAME = "modulename";
    public final static String KEY_SOURCE = "source";
    public final static String KEY_UUID = "uuid";
    public final static String KEY_BOOK_NAME = "bookname";
    public final static String KEY_BOOK_ID = "bookid";
    public final static String KEY_SERIAL = "serial";
    public final static String KEY_CHANNEL_ID = "channelid";
    public final static String KEY_TYPE = "type";
    public final static String KEY_POSITION = "position";
    public final static String KEY_CHAPTER_ID = "chapterid";
    public final static String KEY_MODULE_ID = "moduleid";
    public final static String KEY_SEND_ID = "sendid";
    public final static String KEY_LOAD_TIME_POSITION = "loadtimeposition";
    public final static String VALUE_CLICK = "Click";
    public final static String VALUE_EXPOSURE = "Exposure";

    /**
     * Interface fields are implicitly public static final. The literal ones are compile-time
     * constants that get inlined where they are used, so reading them does not initialize Page.
     */
    public interface Page {
        public final static String PAGE_100571 = "100571";
        public final static String PAGE_100238 = "100238";
        public final static String PAGE_100495 = "100495";
        public final static String PAGE_100569 = "100569";
        public final static String PAGE_100554 = "100554";
        public final static String PAGE_100340 = "100340";
        public final static String PAGE_100022 = "100022";
        public final static String PAGE_100052 = "100052";
        public final static String PAGE_100054 = "100054";
        public final static String PAGE_100493 = "100493";
        public final static String PAGE_100381 = "100381";
        public final static String PAGE_100373 = "100373";
        public final static String PAGE_100570 = "100570";
        public final static String PAGE_100485 = "100485";
        public final static String PAGE_100475 = "100475";
        public final static String PAGE_100474 = "100474";
        public final static String PAGE_100458 = "100458";
        public final static String PAGE_100229 = "100229";
        public final static String PAGE_100240 = "100240";
        public final static String PAGE_100237 = "100237";
        public final static String PAGE_100235 = "100235";
        public final static String PAGE_100305 = "100305";
        public final static String PAGE_100264 = "100264";
        public final static String PAGE_100078 = "100078";
        public final static String PAGE_100648 = "100648";
        public final static String PAGE_100456 = "100456";
        public final static String PAGE_100455 = "100455";
        public final static String PAGE_10007 = "10007";
        public final static String PAGE_100453 = "100453";
        public final static String PAGE_100500 = "100500";
        /**
         * Holds the same value as PAGE_100453, so comparing strings cannot tell these two names
         * apart.
         */
        public final static String PAGE_100453_B = "100453";

        public final static String PAGE_10006 = "10006";
        public final static String PAGE_100649 = "100649";
        public final static String PAGE_10003 = "10003";
        public final static String PAGE_100610 = "100610";
        public final static String PAGE_100452 = "100452";
        public final static String PAGE_100021 = "100021";
        public final static String PAGE_100023 = "100023";
        public final static String PAGE_10001 = "10001";
        /**
         * Not a literal. It is resolved through ResourceExtractor.getString2 when Page is
         * initialized, which happens on the first read of any resource-backed field here, so
         * resources must be reachable by then.
         */
        public final static String PAGE_BOOK_STORE = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.BookStoreActivity);
        public final static String PAGE_100774 = "100774";
        public final static String PAGE_NEWER_WELFARE = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.NewerWelfareActivity);
        public final static String PAGE_10005 = "10005";
        public final static String PAGE_BOOK_SHELF = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.BookShelfActivity);
        public final static String PAGE_10008 = "10008";
        public final static String PAGE_SEARCH_RESULT = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.SearchResultActivity);
        public final static String PAGE_10004 = "10004";
        public final static String PAGE_SEARCH = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.SearchActivity);
        public final static String PAGE_100364 = "100364";
        public final static String PAGE_100377 = "100377";
        public final static String PAGE_100225 = "100225";
        public final static String PAGE_PERSONAL2 = ResourceExtractor.getString2(com.tormelin.commonlib.R.string.Personal2Activity);

        public final static String PAGE_10031 = "10031";

        public static final String PAGE_100496 = "100496";
        public static final String PAGE_100494 = "100494";
        public static final String PAGE_100492 = "100492";
        public static final String PAGE_100049 = "100049";
    }


    /**
     * The literal text is the event value, so spelling and case must be kept exactly: most names
     * are camelCase and the element events are snake_case.
     */
    public interface Action {
        public final static String APP_LAUNCH = "appLaunch";
        public final static String SYSTEM_BROADCAST_RECEIVER = "systemBroadcastReceiver";
        public final static String OPERATION_POSITION = "operationPosition";
        public final static String OPERATION_POSITION_EXPOSURE = "operationPositionExposure";
        public final static String OPERATION_POSITION_CLICK = "operationPositionClick";
        public final static String ITEM = "item";
        public final static String RECHARGE = "recharge";
        public final static String BOOK_DETAIL = "bookDetail";
        public final static String LOGIN_ACTION = "loginAction";
        public final static String SEARCH = "search";
        public final static String SEARCH_RESULT = "searchResult";
        public final static String SEARCH_RESULT_CLICK = "searchResultClick";
        public final static String SEARCH_RESULT_EXPOSURE = "searchResultExposure";
        public final static String VOICE_READING_BEGIN = "voiceReadingBegin";
        public final static String VOICE_READING_END = "voiceReadingEnd";
        public final static String REMOVE_BOOKLIST = "removeBooklist";
        // 加入书架
        public final static String ADD_BOOKSHELF = "addBookshelf";
        public final static String PUSH_CLICK = "pushClick";
        public final static String ITEM_CLICK = "itemClick";
        public final static String ITEM_EXPOSURE = "itemExposure";
        public final static String RECHARGE_EXPOSURE = "rechargeExposure";
        public final static String ELEMENT_CLICK = "element_click";
        public final static String ELEMENT_CLOSE = "elementClose";
        public final static String ELEMENT_EXPOSE = "element_expose";
        // 完成任务点击
        public final static String COMPLETE_TASK_CLICK = "completeTaskClick";
        /**
         * These hold the same strings as ELEMENT_CLICK and ELEMENT_EXPOSE, so either name gives an
         * identical event value.
         */
        public final static String ELEMENT_CLICK_ALT = "element_click";
        public final static String ELEMENT_EXPOSE_ALT = "element_expose";
        public final static String CD_TIMING = "CDTiming";

    }

    /**
     * A plain id and display-name pair for a UI element, with public mutable fields.
     */
    public static class Element {
        public String id;
        public String name;

        public Element(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Maps an element id to its display name and is filled only by the static block below. It is
     * declared above the ELEMENT_* fields so that it already exists when that block runs.
     */
    public static Map<String, String> elementMap = new HashMap<>();

    /**
     * Skips null, so running the block before the fields are set would quietly register nothing. A
     * repeated id overwrites the earlier name.
     */
    private static void addElement(Element element) {
        if (element == null) return;
        elementMap.put(element.id, element.name);
    }

    /**
     * Static fields initialize in source order, so each ELEMENT_* must stay above the block that
     * registers it.
     */
    public static Element ELEMENT_100651 = new Element("100651", "充值弹层");
    /**
     * This refers to the same object, so it shares id 100651 and is registered once through
     * ELEMENT_100651.
     */
    public static Element ELEMENT_BUNDLE_DIALOG = ELEMENT_100651;
    public static Element ELEMENT_100708 = new Element("100708", "半屏D");
    public static Element ELEMENT_100720 = new Element("100720", "半屏banner位");
    public static Element ELEMENT_100351 = new Element("100351", "底部弹框");
    public static Element ELEMENT_100352 = new Element("100352", "章末推送");
    public static Element ELEMENT_100391 = new Element("100391", "悬浮窗");
    public static Element ELEMENT_100390 = new Element("100390", "弹窗");
    public static Element ELEMENT_100363 = new Element("100363", "开屏");
    public static Element ELEMENT_100359 = new Element("100359", "banner位");

    public static Element ELEMENT_100025 = new Element("100025", "充值列表");

    public static Element ELEMENT_100024 = new Element("100024", "阅币福利包");

    public static Element ELEMENT_100365 = new Element("100365", "svip订阅");
    public static Element ELEMENT_100400 = new Element("100400", "阅读器返回推");
    public static Element ELEMENT_100366 = new Element("100366", "书架顶部");

    public static Element ELEMENT_100031 = new Element("100031", "阅币福利包列表");

    // 必须在元素字段初始化之后执行
    static {
        // After this block the map holds 15 entries, one for each distinct element object, and
        // elementMap.get("100351") returns ELEMENT_100351's name. The fields are not final, so
        // reassigning one later leaves the map with the old pair.
        addElement(ELEMENT_100366);
        addElement(ELEMENT_100400);
        addElement(ELEMENT_100359);
        addElement(ELEMENT_100363);
        addElement(ELEMENT_100390);
        addElement(ELEMENT_100391);
        addElement(ELEMENT_100352);
        addElement(ELEMENT_100351);
        addElement(ELEMENT_100720);
        addElement(ELEMENT_100708);
        addElement(ELEMENT_100651);
        addElement(ELEMENT_100025);
        addElement(ELEMENT_100024);
        addElement(ELEMENT_100365);
        addElement(ELEMENT_100031);

    }

}
