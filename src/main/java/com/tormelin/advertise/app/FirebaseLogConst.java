/*
 * Holds analytics parameter keys, placement names and four named events; logEvent sends one event
 * with its flowSeq and a placement string through the analytics object from AnalyticsFactory.
 */
package com.tormelin.advertise.app;

import android.os.Bundle;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.analytics.AnalyticsFactory;

public class FirebaseLogConst {
    public static final String flowSeqKey = "flow_seq";

    public static final String adPlacementKey = "ad_placement";

    public static final String openingPlacement = "opening";
    public static final String bookshelfNativePlacement = "bookshelf_native";
    public static final String bookshelfRewardPlacement = "bookshelf_reward";
    public static final String rewardLoadReadyPlacement = "reward_load_ready";
    public static final String pageBannerPlacement = "page_banner";
    public static final String pageNativePlacement = "page_native";
    public static final String chapterEndNativePlacement = "chapter_end_native";
    public static final String screenHalfRewardPlacement = "screen_half_reward";
    public static final String pageTaskRewardPlacement = "page_task_reward";

    public static final String placementIdKey = "placementid";
    /**
     * Each Event pairs a fixed event name with the flowSeq integer that logEvent writes under
     * flow_seq; these four use 6 to 9.
     */
    public static final Event showScreenEvent = new Event(
            "admob_show_screen",
            6
    );
    public static final Event enterSceneEvent = new Event(
            "admob_enter_scene",
            7
    );
    public static final Event proceedToWatchEvent = new Event(
            "admob_proceed_to_watch",
            8
    );
    public static final Event cancelWatchEvent = new Event(
            "admob_cancel_watch",
            9
    );

    /**
     * Builds a fresh Bundle per call with flow_seq and ad_placement, then logs it under
     * event.eventName using the library's app context; placementid is stored as given, null
     * included.
     */
    public static void logEvent(
            Event event,
            String placementid
    ) {
        Bundle bundle = new Bundle();
        bundle.putInt(flowSeqKey, event.flowSeq);
        bundle.putString(adPlacementKey, placementid);//event params：ad_placement
        AnalyticsFactory.getAnalytics().onEvent(FrameLibConst.appContext, event.eventName, bundle);
    }

    /**
     * Mutable holder; logEvent reads both fields at call time, so changing a shared instance
     * changes every later log of it.
     */
    public static class Event {
        public String eventName;
        public int flowSeq;

        public Event(String eventName, int flowSeq) {
            this.eventName = eventName;
            this.flowSeq = flowSeq;
        }
    }
}
