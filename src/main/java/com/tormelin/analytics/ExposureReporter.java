package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.FrameConst;
import com.tormelin.tracking.TrackPositionHelper2;

/**
 * Exposure (and click) reports of the pay and shop panels: recharge exposures of a chapter's
 * panel, and operation-position events of a page's elements. With check set, an exposure counts
 * only when at least 66% of the view is on screen.
 */
public class ExposureReporter {

    /** At least 66% of the view is on screen. */
    public static boolean canExpose(View view) {
        return AnalyticsHelper.isMostlyVisible(view);
    }

    /** The recharge exposure of a chapter's pay item (rechargeExposure). */
    public static void reportExposure(View view, BookChapterInfo chapterInfo, int leftTime, String sensorsData, String elementId, boolean check) {
        AnalyticsHelper.trackRechargeExposure(view, chapterInfo, leftTime, sensorsData, elementId, check);
    }

    /** An operation-position exposure (or click) of an element on the page of the given context, with extra keys. */
    @SafeVarargs
    public static void reportExposure(Context context, String elementId, BookChapterInfo chapterInfo, String eleSensorsData, String sensorsData, boolean exposure, Pair<String, ?>... extras) {
        track(AndroidCompatUtils.getActivity(context), chapterInfo, null, 0, eleSensorsData, sensorsData, elementId, exposure, extras);
    }

    /** An operation-position exposure (or click) of an element of a chapter's pay page. */
    public static void reportChapterExpose(View view, BookChapterInfo chapterInfo, int leftTime, String elementId, String sensorsData, String pageId, boolean exposure, boolean check) {
        if (check && exposure && !canExpose(view)) {
            return;
        }
        track(AndroidCompatUtils.getActivity(view), chapterInfo, pageId, leftTime, null, sensorsData, elementId, exposure);
    }

    /** An operation-position exposure (or click) of an element on the given page. */
    public static void reportExpose(View view, String pageId, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean exposure, boolean check) {
        if (check && exposure && !canExpose(view)) {
            return;
        }
        track(AndroidCompatUtils.getActivity(view), null, pageId, leftTime, eleSensorsData, sensorsData, elementId, exposure);
    }

    @SafeVarargs
    private static void track(Activity activity, BookChapterInfo chapterInfo, String pageId, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean exposure, Pair<String, ?>... extras) {
        if (activity == null) {
            return;
        }
        JSONObject jsonObject = TrackPositionHelper2.obtainPageInfo(activity);
        FrameConst.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtil.isEmpty(pageId)) {
                    jsonObject.put(TrackPositionHelper2.PAGE_ID, pageId);
                }
                TrackPositionHelper2.putElementId(jsonObject, elementId);
                // element_content is sent only for clicks.
                if (!exposure && !StringUtil.isEmpty(eleSensorsData)) {
                    jsonObject.put(TrackPositionHelper2.ELEMENT_CONTENT, eleSensorsData);
                }
                TrackPositionHelper2.mergeJsonString(sensorsData, jsonObject);
                AnalyticsHelper.fillChapterTrackInfo(chapterInfo, jsonObject);
                if (leftTime > 0) {
                    jsonObject.put(TrackPositionHelper2.COUNTDOWN, leftTime);
                }
                if (extras != null) {
                    for (Pair<String, ?> extra : extras) {
                        jsonObject.put(extra.first, extra.second);
                    }
                }
                TrackPositionHelper2.reportEvent(exposure ? "operationPositionExposure" : "operationPositionClick", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }
}
