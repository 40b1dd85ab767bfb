/*
 * Draws the parts of the reading page's status banner onto a Canvas: a battery outline with its
 * fill and percent label, a centered percent text, and the time at the left margin. It also looks
 * up and measures the banner height. Each public draw entry point returns early on a null canvas
 * or paint, and the banner variants also return unless StateBarHelper.isVerticalLayout is true.
 * Those variants then take the height from the read_ui_real_read_detail_height dimension (or
 * getBannerHeight) and the padding from StateBarHelper.getBatteryPad, and pass them to a
 * lower-level routine. pageHeaderHeight pushes every vertical position below the page header, and
 * the routines change the caller's Paint color and alignment.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.view.Pad;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;

import java.text.DecimalFormat;

/**
 * 状态栏Banner绘制辅助类
 */
public class StateBannerHelper {
    /**
     * 绘制电池电量状态区域。
     */
    public static void drawBatteryState(Canvas canvas, Paint paint, float percent, boolean cached, int pageWidth, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }
        if (!StateBarHelper.isVerticalLayout()) {
            return;
        }

        // Uses the setting's text color at alpha 125 of 255, the same value
        // StateBarHelper.getStateColor builds, so the icon is drawn semi-transparent.
        paint.setColor(Color.argb(125, Color.red(SettingContent.getInstance().getTextColor()), Color.green(SettingContent.getInstance().getTextColor()), Color.blue(SettingContent.getInstance().getTextColor())));
        // The height is the detail-height dimension rounded to the nearest pixel by adding 0.5
        // before the int cast; the battery body is 17dp wide and 9dp tall.
        drawBatteryIcon(canvas, paint, pageWidth, (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f),
                StateBarHelper.getBatteryPad(), BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 17.0f), BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 9.0f), percent, pageHeaderHeight);
    }

    /**
     * 绘制电池图标及电量百分比。
     */
    public static void drawBatteryIcon(Canvas canvas, Paint paint, final int width,
                                        final int height, Pad padding, float batteryWidth, float batteryHeight,
                                        float percent, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }

        // LEFT alignment is needed because textX below is the left edge of the percent label.
        paint.setTextAlign(Paint.Align.LEFT);

        int pageHeaderLeftRight = 0;
        int paddingTop = padding != null ? padding.top : 0;
        int paddingBottom = padding != null ? padding.bottom : 0;

        // The pattern has no fraction digits, so percent 0.456 gives 45.6, which is written as
        // "46%".
        String percentStr = new DecimalFormat("###0").format(100.0f * percent) + "%";
        // The label width is later used to shift the whole icon left so the label fits to its
        // right.
        float textWidth = paint.measureText(percentStr);
        Rect pageHeaderPad = PageTurnHelper.getPageInsets();

        float x;
        // For orientation setting 1 the right margin always comes off, and the right page inset
        // also comes off when it is enabled. In the other branch only the right margin is
        // subtracted. Either way x is the body's left edge before the label shift.
        if (SettingContent.getInstance().getScreenOrientation() == 1) {
            x = width - batteryWidth - BookReadUtils.dimenToPx(2.8f) - TypesetConfig.marginRight;

            if (SettingContent.getInstance().rightInsetEnabled)
                pageHeaderLeftRight = pageHeaderPad.right;

        } else {
            x = width - batteryWidth - BookReadUtils.dimenToPx(2.8f);
            pageHeaderLeftRight = TypesetConfig.marginRight;
        }

        x -= pageHeaderLeftRight;

        // Centers the body within the padded banner height, then moves it below the page header
        // and 2dp further down. Example: height 40, padding 5 and 5, body 9 and header 0 give
        // (40-10-9)/2+5 = 15.5, plus 2dp.
        float y = (height - paddingTop - paddingBottom - batteryHeight) / 2.0f + paddingTop + pageHeaderHeight + BookReadUtils.dimenToPx(2.0f);
        float batteryBorder = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 1.0f);
        float batteryIndicatorHeight = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 4.0f);

        // Every horizontal coordinate below also subtracts textWidth, so the body, head and fill
        // all sit one label width left of x.
        float batteryRight = x + batteryWidth;
        float innerRight = batteryRight - batteryBorder;
        float indicatorTop = (batteryHeight - batteryIndicatorHeight) / 2.0f + y;
        // This works out to batteryRight - textWidth, the shifted outer right edge. The head is a
        // border-wide strip ending there, 4dp tall and centered vertically on the body.
        float indicatorRight = innerRight + batteryBorder - textWidth;
        // The label starts 2dp to the right of the head.
        float textX = indicatorRight + BookReadUtils.dpToPxInt(2.0f);
        float indicatorLeft = innerRight - textWidth;

        // 电池头部
        canvas.drawRect(indicatorLeft, indicatorTop, indicatorRight, indicatorTop + batteryIndicatorHeight, paint);

        // 四个边框
        float batteryBottom = y + batteryHeight;
        float frameLeft = x - textWidth;
        // Left border: a border-wide column over the full body height.
        canvas.drawRect(frameLeft, y, x + batteryBorder - textWidth, batteryBottom, paint);
        // The top border runs from the left edge to where the head strip starts.
        canvas.drawRect(frameLeft, y, indicatorLeft, y + batteryBorder, paint);
        float rightBorderLeft = batteryRight - 2.0f * batteryBorder;
        // The right border sits one border width inside the head, closing the body's right wall.
        canvas.drawRect(rightBorderLeft - textWidth, y, rightBorderLeft + batteryBorder - textWidth, batteryBottom, paint);
        float bottomBorderTop = batteryBottom - batteryBorder;
        // The bottom border mirrors the top border along the body's last border-wide row.
        canvas.drawRect(frameLeft, bottomBorderTop, indicatorLeft, bottomBorderTop + batteryBorder, paint);

        // Insets of the fill inside the 1dp frame: 1.5dp on the left, top and bottom, and 2.5dp on
        // the right.
        float b_left = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float b_top = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float b_right = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 2.5f);
        float b_bottom = BookReadUtils.applyDimensionCompat(TypedValue.COMPLEX_UNIT_DIP, 1.5f);

        float left = x + b_left;
        float top = y + b_top;
        // This equals y + batteryHeight - 1.5dp, the lower edge of the fill.
        float bottom = top + (batteryHeight - b_top - b_bottom);

        // 绘制百分比
        canvas.drawText(percentStr, textX, BookReadUtils.dpToPxInt(1.0f) + bottom, paint);

        // 电量
        canvas.drawRect(left - textWidth, top, (batteryWidth - b_left - b_right) * percent + left - textWidth, bottom, paint);
    }


    /**
     * Draws the text centered across the width between left and right padding and centered in the
     * padded height, then shifted down by pageHeaderHeight. A null padding counts as zero on every
     * side.
     */
    public static void drawPercentText(Canvas canvas, Paint paint, final int width,
                                       final int height, Pad padding, String percentText, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }

        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        float x;

        paint.setTextAlign(Paint.Align.LEFT);

        paddingLeft = padding != null ? padding.left : 0;
        paddingTop = padding != null ? padding.top : 0;
        paddingRight = padding != null ? padding.right : 0;
        paddingBottom = padding != null ? padding.bottom : 0;

        int curWidth = width - paddingLeft - paddingRight;
        int curHeight = height - paddingTop - paddingBottom;

        // 绘制百分比
        float percentTextWidth = paint.measureText(percentText);
        x = (curWidth - percentTextWidth) / 2 + paddingLeft;
        Paint.FontMetrics fontMetrics0 = paint.getFontMetrics();
        float ascent0 = -fontMetrics0.ascent;
        // Baseline = (curHeight - ascent)/2 + ascent - leading + paddingTop. Example: curHeight
        // 40, ascent 20, leading 0 and paddingTop 5 give 35, so the glyphs span 15 to 35 inside
        // the 5 to 45 band.
        float baseLine0 = (curHeight - ascent0) / 2f + ascent0 - fontMetrics0.leading + paddingTop;
        canvas.drawText(percentText, x, baseLine0 + pageHeaderHeight, paint);
    }

    public static void drawPercent(Canvas canvas, Paint paint, String percentText, boolean cached, int pageWidth, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }
        if (!StateBarHelper.isVerticalLayout()) {
            return;
        }

        // When cached, the width loses PageTurnHelper's offset for the left inset, and the right
        // inset too if it is enabled, so the centering matches the narrower area.
        if (cached) {
            pageWidth = pageWidth - PageTurnHelper.getInsetOffset(PageTurnHelper.getPageInsets().left);
            if (SettingContent.getInstance().isRightInsetEnabled())
                pageWidth = pageWidth - PageTurnHelper.getPageInsets().right;
        }

        drawPercentText(canvas, paint, pageWidth, (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f),
                StateBarHelper.getBatteryPad(), percentText, pageHeaderHeight);
    }

    /**
     * 新标记的绘制，目前为空实现。
     */
    public static void drawNewMarker(Canvas canvas, Paint paint, final int width,
                                      final int height, float percent, int pageHeaderHeight, boolean showNew) {

    }

    /**
     * 设置状态栏颜色并绘制新标记。
     */
    public static void drawBatteryMarker(Canvas canvas, Paint paint, float percent, boolean cached, boolean showNew, int pageWidth, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }

        if (!StateBarHelper.isVerticalLayout()) {
            return;
        }

        // Unlike the battery icon, this uses the text color at full alpha.
        paint.setColor(SettingContent.getInstance().getTextColor());

        // Passes the detail-height dimension, rounded to pixels, as the marker height.
        drawNewMarker(canvas, paint, pageWidth, (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f),
                percent, pageHeaderHeight, showNew);
    }

    /**
     * 绘制时间。
     */
    public static void drawTime(Canvas canvas, Paint paint, final int height,
                                Pad padding, String time, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }

        int paddingTop = 0;
        int paddingBottom = 0;

        float x;
        int curHeight = 0;

        paint.setTextAlign(Paint.Align.LEFT);

        paddingTop = padding != null ? padding.top : 0;
        paddingBottom = padding != null ? padding.bottom : 0;
        curHeight = height - paddingTop - paddingBottom;

        // 绘制时间
        x = TypesetConfig.marginLeft;
        Paint.FontMetrics fontMetrics0 = paint.getFontMetrics();
        float ascent0 = -fontMetrics0.ascent;
        // Same vertical centering as drawPercentText; only x differs, fixed at
        // TypesetConfig.marginLeft.
        float baseLine0 = (curHeight - ascent0) / 2f + ascent0 - fontMetrics0.leading + paddingTop;
        canvas.drawText(time, x, baseLine0 + pageHeaderHeight, paint);
    }

    /**
     * 在状态栏上绘制时间。
     */
    public static void drawTimeBanner(Canvas canvas, Paint paint, String time, int pageHeaderHeight) {
        if (canvas == null || paint == null) {
            return;
        }

        if (!StateBarHelper.isVerticalLayout()) {
            return;
        }

        // Uses getBannerHeight instead of the dimension directly, so the height follows the
        // state-bar visibility setting.
        drawTime(canvas, paint, StateBannerHelper.getBannerHeight(), StateBarHelper.getBatteryPad(), time, pageHeaderHeight);
    }

    /**
     * Returns the detail-height dimension rounded to pixels when the state bar is visible.
     * Otherwise it returns 2dp when the orientation setting is 1, and 0 in any other case.
     */
    public static final int getBannerHeight() {
        int bannerHeight = 0;

        if (SettingContent.getInstance().isStateBarVisible()) {
            bannerHeight = (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
        } else if (SettingContent.getInstance().getScreenOrientation() == 1) {
            bannerHeight = BookReadUtils.dpToPxInt(2.0f);
        }
        return bannerHeight;
    }

    /**
     * Height for onMeasure. EXACTLY returns the spec size. Otherwise the result is padding top
     * plus bottom plus the larger of the font line height (bottom - top) and bannerMinHeight,
     * rounded, and it is clamped to the spec size only under AT_MOST. Example: line height 18.3,
     * minimum 20 and padding 4 and 4 give 28. A null paint gives 0.
     */
    public static int measureBannerHeight(int heightMeasureSpec,
                                          Paint textPaint, Pad padding, float bannerMinHeight) {
        if (null == textPaint)
            return 0;

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int hOld = heightSize;

        if (heightMode == View.MeasureSpec.EXACTLY) {
            hOld = heightSize;
        } else {
            int hAppened = padding != null ? padding.top : 0;
            hAppened += padding != null ? padding.bottom : 0;

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float newHeight = fontMetrics.bottom - fontMetrics.top;
            if (bannerMinHeight > newHeight)
                newHeight = bannerMinHeight;

            hOld = hAppened + (int) (newHeight + 0.5F);

            if (heightMode == View.MeasureSpec.AT_MOST) {
                hOld = Math.min(hOld, heightSize);
            }
        }

        return hOld;
    }

    /**
     * The private constructor keeps this a holder of static helpers only.
     */
    private StateBannerHelper() {

    }
}
