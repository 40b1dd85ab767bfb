/*
 * Defines action and parameter names for self-hosted event 3500 and relays events to one static
 * callback. dispatch does nothing until setCallBack installs a handler, and a later call replaces
 * it.
 */
package com.tormelin.analytics;

public class AnalyticsSelf {

    /**
     * The same number Analytics_3500 uses as its request code and signing id.
     */
    public static final int ANALYTICS_TYPE_ID = 3500;

    /**
     * These keys match the literal names EventBuilder puts into the request.
     */
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_S0 = "S0";
    public static final String PARAM_S1 = "S1";
    public static final String PARAM_S2 = "S2";
    public static final String PARAM_S3 = "S3";
    public static final String PARAM_S4 = "S4";
    public static final String PARAM_F0 = "F0";
    public static final String PARAM_F1 = "F1";
    public static final String PARAM_F2 = "F2";
    public static final String PARAM_F3 = "F3";

    private static AnalyticsCallBack callBack;

    public static class Position {
        /**
         * 激励广告加载
         */
        public static final String REWARD_AD_LOAD = "rewardAdLoad";
    }

    public static class Action {
        public static final String SHELF_SIGN = "ShelfSign";

        public static final String SHELF_AD = "ShelfAd";

        /**
         * SHOW_AD_EVENT below has the same value.
         */
        public static final String SHOW_AD = "ShowAd";

        public static final String BEGIN_WATCH_VIDEO = "BeginWatchVideo";

        /**
         * 点击每日任务
         */
        public static final String CLICK_DAY_TASK = "ClickDayTask";


        /**
         * 兑换积分确认
         */
        public static final String JI_FEN_EX_CHANGE_CONFIRM = "JiFenExChangeConfirm";

        /**
         * 推荐
         */
        public static final String JI_FEN_EX_CHANGE_RECOMMEND = "JiFenExChangeRecommend";

        /**
         * 兑换更多
         */
        public static final String JI_FEN_EX_CHANGE_MORE = "JiFenExChangeMore";

        /**
         * 停止广告
         */
        public static final String STOP_WATCH_VIDEO = "stopwatchvideo";

        public static final String REWARD_AD_LOAD_TIME = "rewardAdLoadTime";

        public static final String AD_MOB_PAIN_EVENT = "AdMobPainEvent";

        public static final String MALL_CLICK = "MallClick";

        public static final String FIRST_PRELOAD_EVENT = "FirstPreloadEvent";

        // 展示页面广告
        public static final String SHOW_AD_EVENT = "ShowAd";

        public static final String PUSH = "push";
    }

    /**
     * Package-private, so handlers must be written inside this package. It carries only action,
     * S0, S1, F0 and F1, not S2 to S4, F2 or F3.
     */
    interface AnalyticsCallBack {
        public void onEvent(final String action, final String s0, final String s1, final String f0, final String f1);
    }


    public static void dispatch(String action, String s0, String s1, String f0, String f1) {
        // Read once into a local, so the null check and the call use the same handler even if
        // setCallBack runs in between.
        AnalyticsCallBack callBack = AnalyticsSelf.callBack;

        if (callBack != null) {
            callBack.onEvent(action, s0, s1, f0, f1);
        }
    }

    public static void setCallBack(AnalyticsCallBack callBack) {
        // Passing null turns dispatch back into a no-op.
        AnalyticsSelf.callBack = callBack;
    }
}
