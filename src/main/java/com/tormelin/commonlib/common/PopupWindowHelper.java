/*
 * Places a popup above or below an anchor view in three steps. The caller's thread records the
 * anchor's screen position, size and window. An executor thread asks the creator for the popup,
 * measures it and computes coordinates. A task posted to the anchor then shows it and calls
 * onShown. The anchor is held weakly across threads and checked again before showing. A popup
 * implementing IndicatorPopAble is told where its arrow goes, and the arrow is hidden when the
 * popup ends up below the anchor.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.commonlib.view.ViewMeasureHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.net.utils.ExecutorUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;

public abstract class PopupWindowHelper {
    /**
     * Call order from showPopupAt: prepareArrow only when placement above is tried, hideArrow when
     * the popup goes below, then setArrowPosition every time.
     */
    public interface IndicatorPopAble {
        void hideArrow();

        /**
         * @param anchorLeft  锚点左边界相对弹窗的坐标X
         * @param anchorWidth 锚点的宽
         */
        void setArrowPosition(int anchorLeft, int anchorWidth);

        /**
         * 在测量弹窗高度前调用，准备箭头
         */
        void prepareArrow();
    }

    public interface PopWindowCreator<P extends PopupWindow> {
        /**
         * showPopupAt calls create on ExecutorUtil's executor, and calls onShown from the task
         * posted to the anchor, only after showAtLocation succeeded.
         */
        @WorkerThread
        P create(@NonNull Context context);

        @MainThread
        void onShown(P p);
    }

    public static <P extends PopupWindow> void showPopupWindow(final View anchorView, final int offsetX, final int offsetY, PopWindowCreator<P> popWindowCreator) {
        showPopupWindowTopFirst(anchorView, offsetX, offsetY, false, popWindowCreator);
    }

    public static <P extends PopupWindow> void showPopupWindowTopFirst(final View anchorView, final int designOffsetX, final int offsetY, final boolean topFirst, PopWindowCreator<P> popWindowCreator) {
        // These entry points never shift the arrow.
        final int arrowAdjustValue = 0;
        showPopupAt(anchorView, designOffsetX, offsetY, arrowAdjustValue, topFirst, popWindowCreator);
    }

    public static <P extends PopupWindow> void showPopupAt(final View anchorView, final int offsetX, final int gap, final int arrowAdjustValue, final boolean topFirst, PopWindowCreator<P> popWindowCreator) {
        PopWindowCreator<P> creator = popWindowCreator;
        if (creator == null) {
            return;
        }
        if (anchorView == null) {
            return;
        }

        final int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        final Activity activity = AndroidCompatUtils.findActivity(anchorView);
        if (activity == null) {
            return;
        }

        final int anchorWidth = anchorView.getWidth();
        final int anchorHeight = anchorView.getHeight();
        // True when the anchor lives in the activity's own window; otherwise the notch height is
        // subtracted from the vertical position below.
        final boolean atRootView = anchorView.getRootView() == activity.getWindow().getDecorView();

        WeakReference<View> viewRef = new WeakReference<>(anchorView);

        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                View anchorViewInner = viewRef.get();
                if (anchorViewInner == null) {
                    return;
                }

                P popupWindow;

                int relativeX;

                int popUpY;

                try {
                    int designOffsetX = offsetX;
                    Activity activity = AndroidCompatUtils.findActivity(anchorViewInner);
                    if (activity == null) {
                        return;
                    }

                    popupWindow = creator.create(activity);
                    if (popupWindow == null) {
                        return;
                    }

                    // 屏幕尺寸
                    final int[] screenSize = Utils.getRealScreenSize(activity);
                    View contentView = popupWindow.getContentView();

                    final int width;

                    // A positive width is used as is. MATCH_PARENT spans the screen and ignores
                    // the horizontal offset. Any other value, such as WRAP_CONTENT, is taken as
                    // screen width for measuring and placement.
                    int popUpWidth = popupWindow.getWidth();
                    if (popUpWidth > 0) {
                        width = popUpWidth;
                    } else if (popUpWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                        width = screenSize[0];
                        designOffsetX = 0;
                    } else {
                        width = screenSize[0];
                    }

                    int[] notchSize = new int[]{0, ImmersionBar.getNotchHeight(activity)};

                    IndicatorPopAble indicatorPopAble = null;

                    if (popupWindow instanceof IndicatorPopAble) {
                        indicatorPopAble = (IndicatorPopAble) popupWindow;
                    }

                    final IndicatorPopAble indicatorPopAbleInner = indicatorPopAble;

                    boolean isShowTop = false;
                    int popUpHeight = 0;

                    // 优先显示在上方，或锚点位于屏幕中线之下
                    if (topFirst || anchorLocation[1] > (screenSize[1] / 2)) {

                        if (indicatorPopAbleInner != null) {
                            indicatorPopAbleInner.prepareArrow();
                        }

                        popUpHeight = ViewMeasureHelper.measureHeightForWidth(contentView, width);

                        // The popup goes above only if it fits over the anchor together with the
                        // notch and gap. For example, anchor y 500, height 300, notch 80 and gap
                        // 20 leave 100, so it goes above; otherwise it falls back below.
                        isShowTop = anchorLocation[1] - (popUpHeight + notchSize[1] + gap) > 0;
                    }

                    if (!isShowTop && indicatorPopAbleInner != null) {
                        indicatorPopAbleInner.hideArrow();
                    }

                    // 弹窗水平位置不超出屏幕
                    if (width < screenSize[0]) {
                        // Aligns the popup's right edge with the anchor's right edge, floors at 0,
                        // adds the offset, and keeps the right edge on screen. For example, screen
                        // 1080, width 600, anchor x 700 and width 100 give 200; offset 10 gives
                        // 210, and min(210, 480) keeps 210.
                        int x = anchorLocation[0] + anchorWidth - width;
                        x = designOffsetX + Math.max(0, x);
                        relativeX = Math.min(x, screenSize[0] - width);
                    } else {
                        relativeX = 0;
                    }
                    if (indicatorPopAbleInner != null) {
                        // Arrow x relative to the popup; with the numbers above, 700 minus 210
                        // gives 490.
                        int arrowLeft = (anchorLocation[0] - relativeX) + arrowAdjustValue;
                        indicatorPopAbleInner.setArrowPosition(arrowLeft, anchorWidth);
                    }

                    final int verticalOffsetGap;

                    if (atRootView) {
                        verticalOffsetGap = 0;
                    } else {
                        verticalOffsetGap = notchSize[1];
                    }

                    if (isShowTop) {
                        // Above: anchor y 500 with no notch offset, height 300 and gap 20 give y
                        // 180. Below: an anchor 60 tall gives 500 + 60 + 20 = 580.
                        popUpY = (anchorLocation[1] - verticalOffsetGap) - popUpHeight - gap;
                    } else {
                        popUpY = (anchorLocation[1] - verticalOffsetGap) + anchorHeight + gap;
                    }
                } catch (Throwable throwable) {
                    // Any failure while creating, measuring or placing is logged and reported, and
                    // no popup is shown.
                    LogManager.logError(throwable);
                    AnalyticsSa.reportThrowable(throwable);
                    return;
                }

                int popUpX = relativeX;

                Runnable showTask = new Runnable() {
                    @Override
                    public void run() {
                        // 最终展现前，还是需判断锚点是否无效
                        View anchorViewInner = viewRef.get();

                        if (Utils.isViewInvalid(anchorViewInner)) {
                            return;
                        }

                        try {
                            // TOP|LEFT gravity makes popUpX and popUpY offsets from the window's
                            // top-left corner.
                            popupWindow.showAtLocation(anchorViewInner, Gravity.TOP | Gravity.LEFT, popUpX, popUpY);

                            creator.onShown(popupWindow);
                        } catch (Exception e) {
                            LogManager.logError(e);
                            AnalyticsSa.reportThrowable(e);
                        }
                    }
                };

                FrameConst.postOnView(viewRef.get(), showTask);
            }
        });
    }
}
