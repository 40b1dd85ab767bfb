/*
 * Gathers the fixed strings and numbers used when building analytics reports: event names,
 * property keys, advertising module names and advertising position values.
 */
package com.tormelin.commonlib.analytics;

public class SaConst {

    // 事件上报标识
    public interface Event {
        /**
         * Interface fields are implicitly public static final; each value is sent as the event
         * name as it stands, so editing one changes the name under which that event is reported.
         */
        String memoryMonitorEvent = "MonitorAdvertiseMemory";
        String typesetErrorEvent = "TypesetError";
        String admobRewardErrorEvent = "AdmobRewardError";// admob激励视频异常
        String preloadVideoCheckEvent = "PreloadVideoCheck";
        String appErrorEvent = "AppError";
        String cdNativeCrashEvent = "CDNativeCrash";
        String admobAdErrorEvent = "AdMobAdError";
    }

    /**
     * Keys are matched as exact, case-sensitive strings, so changing a value changes the property
     * name in every report that uses it.
     */
    public static final String styleKey = "style";
    public static final String positionKey = "position";
    public static final String moduleNameKey = "modulename";
    public static final String adUnitIdKey = "adunitid";
    public static final String typeKey = "type";
    public static final String serialKey = "serial";
    public static final String moduleIdKey = "moduleid";
    public static final String memorySizeKey = "memory_size_m"; // 内存（MB）
    public static final String threadSizeKey = "thread_size"; // 线程数量
    public static final String sourceKey = "source";
    public static final String loadTimePositionKey = "loadtimeposition";
    public static final String bookNameKey = "bookname";
    public static final String bookIdKey = "bookid";

    public static final String channelIdKey = "channelid";
    public static final String chapterIdKey = "chapterid";
    /**
     * Used as a switch case label in SaAnalyticsFactory.applySendId, which requires it to remain a
     * compile-time constant; its value decides which map key sets the send id.
     */
    public static final String sendIdKey = "sendid";

    public static final String apiNetworkTraceKey = "apiNetworkTrace";

    /**
     * 广告模块名称
     */
    public interface AdvertiseModule {
        String readRewardLoadModule = "ReadRewardLoad"; // 阅读激励视频
        String bookshelfRewardLoadModule = "BookshelfRewardLoad"; // 书架激励视频
        String h5RewardLoadModule = "H5RewardLoad"; // H5激励视频

        String bookshelfNativeAdModule = "BookshelfNativeAd";
        String splashAdModule = "SplashAd";
        /**
         * Names are case-sensitive, and the last three begin in lower case, unlike the rest.
         */
        String chapterEndNativeAdModule = "chapterEndNativeAd";
        String pageInsertModule = "pageInsert";
        String readFooterModule = "readFooter";
    }

    /**
     * 广告位置
     */
    public interface AdvertisePosition {
        /**
         * The first four constants hold one shared value, so an equality check matches all four
         * alike; the values for Five and Nine have no L suffix and are int literals widened to
         * long.
         */
        long advertisePositionOne = 50350200L;
        long advertisePositionTwo = 50350200L;
        long advertisePositionThree = 50350200L;
        long advertisePositionFour = 50350200L;
        long advertisePositionFive = 20110100;
        long advertisePositionSix = 80010100L;
        long advertisePositionSeven = 50350100L;
        long advertisePositionEight = 50350300L;
        long advertisePositionNine = 50350000;
        long advertisePositionTen = 99970000L;
        long advertisePositionEleven = 99970001L;
        long advertisePositionTwelve = 99970002L;
        long advertisePositionThirteen = 99970003L;
        long advertisePositionFourteen = 99970004L;
    }
}
