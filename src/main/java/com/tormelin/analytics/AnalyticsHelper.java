/*
 * Builds and reports operation-position exposure or click events and recharge exposure events for
 * reader views. Exposures can first be gated on isMostlyVisible. Page info is then taken from the
 * activity or view on the calling thread, and the rest of the JSON is filled and reported on
 * FrameConst.serialExecutor. Each pooled JSONObject goes back to ObjectPoolCenter after reporting.
 * Book and chapter ids and the chapter's sensors data come from BookChapterInfo through
 * fillChapterTrackInfo.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.FrameConst;
import com.tormelin.tracking.TrackExtraData;
import com.tormelin.tracking.TrackPositionHelper2;

public class AnalyticsHelper {
    /**
     * Shared scratch rectangle that every isMostlyVisible call overwrites.
     */
    static Rect visibleRect = new Rect();
    public static final int VISIBLE_AREA_PERCENT = 66;

    /**
     * A null object is ignored. Null or empty ids are skipped, so an existing key is only replaced
     * by a non-empty value.
     */
    public static void putBookAndChapterIds(JSONObject jsonObject, String bookId, String chapterId) {
        if (jsonObject == null) {
            return;
        }

        if (!StringUtil.isEmpty(bookId)) {
            jsonObject.put("book_id", bookId);
        }
        if (!StringUtil.isEmpty(chapterId)) {
            jsonObject.put("chapter_id", chapterId);
        }
    }

    public static void fillChapterTrackInfo(BookChapterInfo bookChapterInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        if (bookChapterInfo == null) {
            return;
        }

        String bookId = bookChapterInfo.bookId;
        String chapterId = bookChapterInfo.getChapterId();

        // Chapter extra data goes in before the ids, so the book_id and chapter_id put afterwards
        // replace any same keys it added.
        TrackPositionHelper2.fillExtraData(jsonObject, TrackExtraData.Builder.create().setSensorsData(bookChapterInfo.getSensorsData()).build());

        putBookAndChapterIds(jsonObject, bookId, chapterId);
    }

    /**
     * 可视区域聚焦判断
     */
    public static boolean isMostlyVisible(View view) {
        if (view == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (!view.getLocalVisibleRect(visibleRect)) {
            return false;
        }

        // True only if the visible part covers more than 66% of the view's area. For example, a
        // 100x200 view showing 100x140 gives 1,400,000 > 1,320,000 and passes, while 100x130 gives
        // 1,300,000 and fails.
        return 100 * visibleRect.width() * visibleRect.height() > VISIBLE_AREA_PERCENT * view.getWidth() * view.getHeight();
    }

    /**
     * 埋点，运营位曝光或点击事件
     *
     * @param exposure      true 为曝光，false 为点击
     */
    public static void trackOperationPosition(Activity activity, BookChapterInfo bookChapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean exposure) {

        if (activity == null) {
            return;
        }

        // Taken on the caller's thread before the hand-off; the background task then fills and
        // reports it.
        JSONObject jsonObject = TrackPositionHelper2.obtainPageInfo(activity);

        FrameConst.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {

                TrackPositionHelper2.putElementId(jsonObject, elementId);

                // Element content is added only for clicks, never for exposures.
                if (!exposure && !StringUtil.isEmpty(eleSensorsData)) {
                    jsonObject.put("element_content", eleSensorsData);
                }

                TrackPositionHelper2.mergeJsonString(sensorsData, jsonObject);

                AnalyticsHelper.fillChapterTrackInfo(bookChapterInfo, jsonObject);

                // Countdown is sent only when positive; zero or negative times are left out.
                if (leftTime > 0) {
                    jsonObject.put("countdown", leftTime);
                }

                TrackPositionHelper2.reportEvent(exposure ? "operationPositionExposure" : "operationPositionClick", jsonObject);

                // Returns the object to the pool once reported, so it must not be used after this
                // point.
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }

    /**
     * @param exposure      true 为曝光，false 为点击
     */
    public static void trackExposure(View view, BookChapterInfo bookChapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean exposure, boolean check) {
        // The visibility test applies only to exposures with check set, and clicks are always
        // passed on. If the view yields a null activity, trackOperationPosition drops the event.
        if (check && exposure && !AnalyticsHelper.isMostlyVisible(view)) {
            return;
        }

        trackOperationPosition(AndroidCompatUtils.getActivity(view), bookChapterInfo, leftTime, eleSensorsData, sensorsData, elementId, exposure);
    }

    public static void reportRechargeExposure(View view, BookChapterInfo bookChapterInfo, int leftTime, String sensorsData, String elementId) {
        JSONObject jsonObject = TrackPositionHelper2.obtainPageInfoFromView(view);

        FrameConst.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TrackPositionHelper2.putElementId(jsonObject, elementId);

                // Unlike trackOperationPosition, chapter info is added before the sensors data is
                // merged, and no element content is added.
                fillChapterTrackInfo(bookChapterInfo, jsonObject);

                TrackPositionHelper2.mergeJsonString(sensorsData, jsonObject);

                if (leftTime > 0) {
                    jsonObject.put("countdown", leftTime);
                }

                TrackPositionHelper2.reportEvent("rechargeExposure", jsonObject);

                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }

    public static void trackRechargeExposure(View view, BookChapterInfo chapterInfo, int leftTime, String sensorsData, String elementId, boolean check) {
        // A null view reports nothing; when check is set, the view must also be mostly visible.
        if (view == null) {
            return;
        }
        if (check && !AnalyticsHelper.isMostlyVisible(view)) {
            return;
        }

        reportRechargeExposure(view, chapterInfo, leftTime, sensorsData, elementId);
    }

    public static void trackElementExposure(View view, BookChapterInfo chapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean exposure) {
        // Passes check as false, so no visibility test is made.
        trackExposure(view, chapterInfo, leftTime, eleSensorsData, sensorsData, elementId, exposure, false);
    }

    public static void reportRechargeExposureNoChapter(View view, int leftTime, String sensorsData, String elementId) {
        // A null chapter makes fillChapterTrackInfo return early, so no book or chapter ids are
        // sent.
        reportRechargeExposure(view, null, leftTime, sensorsData, elementId);
    }
}
