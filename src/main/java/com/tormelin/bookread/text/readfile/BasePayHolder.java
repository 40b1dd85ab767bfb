/*
 * An abstract base for pay-area panels that are inflated from a ViewStub, built on Refreshable
 * with auto refresh turned on for every subclass. Chapter lookup, the pay-enabled check, task
 * cancellation and click and exposure reporting are all passed to an optional ClickListener set
 * through setPayInfoParagraph. While no listener is set, these methods do nothing or return null
 * or false. onHide, setAdContainer and isInterceptable are empty or fixed hooks that subclasses
 * may override.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.common.Refreshable;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePayHolder<D> extends Refreshable<D> {
    /**
     * Null until setPayInfoParagraph is called, and every method that uses it checks for null
     * first.
     */
    protected ClickListener payInfoParagraph;

    public BasePayHolder(ViewStub viewStub) {
        super(viewStub);

        setAutoRefresh(true);
    }

    public void onHide() {
    }

    public BookChapterInfo getChapterInfo() {
        if (payInfoParagraph == null) {
            return null;
        }
        return payInfoParagraph.getChapterInfo();
    }

    protected boolean canShowPay() {
        if (payInfoParagraph != null) {
            return payInfoParagraph.isPayEnabled();
        }
        return false;
    }

    /**
     * The force flag is passed through unchanged, and the call is dropped while no listener is
     * set.
     */
    protected void cancelPendingTask(boolean force) {
        if (payInfoParagraph != null)
            payInfoParagraph.cancelTask(force);
    }

    protected void reportClick(long posId) {
        if (payInfoParagraph != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("position", posId);
            payInfoParagraph.reportClick(properties);
        }

    }

    protected void reportExposure(long posId) {
        reportExposureWithItems(posId, null);
    }

    /**
     * items may be null, which is what reportExposure passes; the position is always sent under
     * the "position" key.
     */
    protected void reportExposureWithItems(long posId, ArrayList<String> items) {
        if (payInfoParagraph != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("position", posId);
            payInfoParagraph.reportExposure(properties, items);
        }
    }

    public void setAdContainer(ViewGroup parent) {

    }

    public void setPayInfoParagraph(ClickListener paragraph) {
        this.payInfoParagraph = paragraph;
    }

    /**
     * Only cancels the pending task, without force; subclasses call it after a checkbox toggle.
     */
    protected void dismiss() {
        cancelPendingTask(false);
    }

    /** The reader is in night mode. */
    protected boolean isNightMode() {
        return !ReadSettings.getInstance().isDayMode();
    }

    /** The panel is inflated and visible. */
    public boolean isShowing() {
        return isShown();
    }

    public boolean isInterceptable() {
        return false;
    }

    public static void applyRedBackground(View view) {
        if (view == null) {
            return;
        }
        // isDark is true in day mode, so day mode takes the first colour of each pair; the
        // gradient runs from top-left to bottom-right with a 37dp corner radius.
        boolean isDark = ReadSettings.getInstance().isDayMode();
        view.setBackground(DrawableUtils.createGradientDrawable(
                view.getContext(),
                new int[]{
                        Color.parseColor(isDark ? "#f52e69" : "#931C3F"),
                        Color.parseColor(isDark ? "#ff2120" : "#991413")
                },
                GradientDrawable.Orientation.TL_BR,
                0, 0,
                DisplayUtils.dp2px(37f)
        ));
    }
}
