package com.tormelin.bookread.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.bookread.util.DimenUtil;

/**
 * The reading page's geometry and its "more" menu.
 * <p>
 * Geometry: the space kept around the page for display cut-outs and page margins. The reader
 * lays the page out over the whole window, so every inset is empty; the rectangles are copies
 * that callers may change.
 * <p>
 * Menu: a popup at the top right of the reading screen listing the given items; a tap runs the
 * item's listener and closes it.
 */
public class PageTurnHelper {
    private static final Rect NO_INSETS = new Rect();

    private final Activity activity;
    private final PopupWindow popup;
    private final LinearLayout list;
    private boolean dayMode = true;
    private int topMargin;

    public PageTurnHelper(Activity activity, int[] labels, String[] selectorNames, final View.OnClickListener[] listeners) {
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtil.dpToPx(12);
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(activity);
            item.setText(labels[i]);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setTag(selectorNames[i]);
            final View.OnClickListener listener = listeners[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(PageTurnHelper.this.activity);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        applyColors();
    }

    // ----- menu -----

    public void show(Activity activity) {
        if (activity.isFinishing() || popup.isShowing()) {
            return;
        }
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END,
                DimenUtil.dpToPx(8), topMargin);
    }

    public void dismiss(Activity activity) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public boolean isShown() {
        return isShowing();
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        applyColors();
    }

    public void setBackgroundRes(int resId) {
        list.setBackgroundResource(resId);
    }

    public void setMenuBackground(int resId) {
        setBackgroundRes(resId);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        if (popup.isShowing()) {
            popup.update(DimenUtil.dpToPx(8), topMargin, -1, -1);
        }
    }

    private void applyColors() {
        int color = dayMode ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xb0, 0xb0, 0xb0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(color);
        }
    }

    // ----- geometry -----

    private static Rect empty() {
        return new Rect(NO_INSETS);
    }

    public static Rect getPagePadding() {
        return empty();
    }

    public static Rect getContentPadding() {
        return empty();
    }

    public static Rect getContentInsets() {
        return empty();
    }

    public static Rect getPageInsets() {
        return empty();
    }

    public static Rect getInsets() {
        return empty();
    }

    public static Rect getSafeInsets() {
        return empty();
    }

    public static Rect getMargins() {
        return empty();
    }

    public static Rect getPaddingRect() {
        return empty();
    }

    /** Where the page stands in the window; it starts at the window's left edge. */
    public static Rect getPageRect() {
        return new Rect(0, 0, getScreenWidth(), Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static Rect getContentRect() {
        return getPageRect();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getPageWidth() {
        return getScreenWidth();
    }

    /** The part of an inset that moves the page, in px. */
    public static int getInsetOffset(int inset) {
        return inset;
    }

    public static int getPageOffset(int left) {
        return left;
    }

    public static int toScreenOffset(int inset) {
        return inset;
    }

    public static int toPixels(int inset) {
        return inset;
    }

    /** Whether the "next chapter" hint after a chapter is left out. */
    public static boolean isHidePageTurn() {
        return false;
    }

    public static boolean shouldHidePromo() {
        return false;
    }
}
