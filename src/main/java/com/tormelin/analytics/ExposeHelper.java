/*
 * Reports exposure events for views that are actually on screen. postExpose checks that the view
 * is shown, waits 300 ms, then checks the view and its activity again before doExpose measures the
 * view against a screen rectangle taken when the class loads. If the view is on screen, its tree
 * is walked depth-first to collect the tracking strings stored in each visible view's position
 * tag. The report calls then run on ExecutorUtil's single executor. The static Rects are shared
 * scratch state, and viewRect is overwritten by every measurement.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExposeHelper {
    /**
     * Smallest share of a view's own drawing area that must be visible for the area check to keep
     * its tag; 2 / 3f is about 0.667. It is public and non-final, so a change here applies to
     * every caller.
     */
    public static float visibleRatio = 2 / 3f;
    /**
     * Filled once by the static block from the display size and not updated afterwards.
     */
    static Rect screenRect = new Rect();
    static Rect viewRect = new Rect();

    static {
        // Runs on first use of the class, so FrameLibConst.getContext() must already supply a
        // context by then.
        DisplayMetrics metrics = FrameLibConst.getContext().getResources().getDisplayMetrics();
        screenRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns at once for a null or not-shown view, so nothing is queued; an empty position
     * changes how doExpose reports.
     */
    public static void postExpose(final View view, final String position) {
        if (view == null) {
            return;
        }

        if (!view.isShown()) return;

        // The delay lets layout settle before visibility is measured. The measuring runs on the
        // UI thread and the reporting is handed to ExecutorUtil's single executor.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay, because in the meantime the view may have been
                // hidden or its activity finished or destroyed.
                if (view != null && view.isShown()) {
                    Activity activity = AndroidCompatUtils.getActivity(view);
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        doExpose(view, position);
                    }
                }
            }
        }, 300);
    }

    static void doExpose(View view, final String position) {
        // getGlobalVisibleRect returns false when no part of the view is visible, and the
        // intersects test also drops a visible rectangle that lies outside the screen bounds.
        boolean isInScreen = view.getGlobalVisibleRect(viewRect);
        boolean intersect = Rect.intersects(screenRect, viewRect);
        if (intersect && isInScreen) {
            // The tags are gathered here, before the hand-off, so the executor task works only on
            // a finished list and never reads views.
            final ArrayList<String> positions = new ArrayList<>();
            collectPositions(view, positions);
            ExecutorUtil.getSingleExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // With no position, each tag is reported on its own: tags [A, B] give the two
                    // calls (A, null) and (B, null). Otherwise a single call carries the position
                    // and the whole list.
                    if (TextUtils.isEmpty(position)) {
                        for (String s : positions) {
                            AnalyticsSa.reportExposureByTrackJson(s, null);
                        }

                    } else {
                        AnalyticsSa.reportExposureByTrackJson(position, positions);
                    }
                }
            });

        }
    }

    private static void collectPositions(View view, List<String> positionJsonList) {
        collectTrackedPositions(view, positionJsonList, false);
    }


    /**
     * Pre-order walk in which a view's tag is added before its children's tags, so the list order
     * follows the view tree. Only String tags count.
     */
    private static void collectTrackedPositions(View view, List<String> positionJsonList, boolean enableViewFactor) {
        if (view == null) return;
        // A view that is INVISIBLE or GONE cuts off its whole subtree, even when its children are
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;

        Object positionData = view.getTag(com.tormelin.commonlib.R.id.style_click_track_position);
        if (positionData instanceof String) {
            if (enableViewFactor) {
//                视图在屏幕上 可见率在2/3以上
                Rect viewGlobalRect = new Rect();
                boolean isVisible = view.getGlobalVisibleRect(viewGlobalRect);
                boolean isShow = Rect.intersects(screenRect, viewGlobalRect);
                if (isShow && isVisible) {
                    // Example: a drawing rect of 300x200 is 60000 px and a visible part of 300x150
                    // is 45000 px, so the factor is 0.75 >= 0.667 and the tag is kept. A visible
                    // part of 300x100 gives 0.5, so the tag is dropped, but the children are still
                    // walked.
                    double globalArea = viewGlobalRect.width() * viewGlobalRect.height();

                    Rect drawingRect = new Rect();
                    view.getDrawingRect(drawingRect);
                    double drawingArea = drawingRect.width() * drawingRect.height();
                    double factor = globalArea / drawingArea;
                    if (factor >= visibleRatio) {
                        positionJsonList.add((String) positionData);
                    }
                } else {
                    // A tagged view with nothing visible on screen stops the walk for its entire
                    // subtree.
                    return;
                }
            } else {
                positionJsonList.add((String) positionData);
            }

        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                collectTrackedPositions(child, positionJsonList, enableViewFactor);
            }
        }
    }

    private static void reportEmpty(View view, ExposeData exposeData) {

    }

    /**
     * Same walk as collectTrackedPositions, but a view counts only when it carries all four tags:
     * three Strings and an Integer special id. Each entry is bucketed under a JSON key built from
     * the group header and the special id. The stored entry merges the base, group and data JSON,
     * with later keys winning.
     */
    private static void collectGroupedPositions(View view, Map<String, List<String>> groupedPositions, boolean enableViewFactor) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != View.VISIBLE) return;

        Object positionData = view.getTag(com.tormelin.commonlib.R.id.style_click_track_position);
        Object positionGroup = view.getTag(com.tormelin.commonlib.R.id.style_click_track_position_group);
        Object positionBase = view.getTag(com.tormelin.commonlib.R.id.style_click_track_position_base);
        Object positionSpecialId = view.getTag(com.tormelin.commonlib.R.id.style_click_track_position_special_id);
        if (positionData instanceof String && positionGroup instanceof String && positionBase instanceof String && positionSpecialId instanceof Integer) {
            GroupByData groupByData = new GroupByData();
            groupByData.header = (String) positionGroup;
            groupByData.special = (Integer) positionSpecialId;
            String groupByKey = JSON.toJSONString(groupByData);
            List<String> groupDataList = groupedPositions.get(groupByKey);
            // The bucket is created before the area check, so a group whose views all fall under
            // the ratio keeps an empty list.
            if (groupDataList == null) {
                groupDataList = new ArrayList<>();
                groupedPositions.put(groupByKey, groupDataList);
            }
            if (enableViewFactor) {
//                视图在屏幕上 可见率在2/3以上
                Rect viewGlobalRect = new Rect();
                boolean isVisible = view.getGlobalVisibleRect(viewGlobalRect);
                boolean isShow = Rect.intersects(screenRect, viewGlobalRect);
                if (isShow && isVisible) {
                    double globalArea = viewGlobalRect.width() * viewGlobalRect.height();

                    Rect drawingRect = new Rect();
                    view.getDrawingRect(drawingRect);
                    double drawingArea = drawingRect.width() * drawingRect.height();
                    double factor = globalArea / drawingArea;
                    if (factor >= visibleRatio) {
                        groupDataList.add(TrackPositionHelper.mergeJson((String) positionBase, (String) positionGroup, (String) positionData));
                    }
                } else {
                    return;
                }
            } else {
                groupDataList.add(TrackPositionHelper.mergeJson((String) positionBase, (String) positionGroup, (String) positionData));
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                collectGroupedPositions(child, groupedPositions, enableViewFactor);
            }
        }
    }

}
