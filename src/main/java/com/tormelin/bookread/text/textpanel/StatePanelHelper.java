/*
 * Draws the current chapter name into the status bar. drawChapterBar works out the usable width,
 * trims the name with ellipsizeChapterName and hands it to drawChapterName. drawChapterName draws
 * it at the left margin with alpha 125. measureChapterBarHeight supplies the matching onMeasure
 * height from the chapter paint's font metrics and padding.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.view.Pad;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;

/**
 * 状态面板绘制辅助类
 */
public class StatePanelHelper {

	private StatePanelHelper() {
	}

	/**
	 * 绘制章节名到状态栏上。
	 */
	public static void drawChapterName(Canvas canvas, Paint chapPaint, final int pageWidth,
                                       final int pageHeight, Pad padding, String chapterName,
                                       Paint bgDimPaint, float yOffset) {
		if (canvas == null || chapPaint == null) {
			return;
		}

		if (TextUtils.isEmpty(chapterName)) {
			return;
		}

		// Lowers alpha to 125 after drawChapterBar set the full text color, so the name is drawn
		// semi-transparent.
		applyDimAlpha(chapPaint);

		// 绘制章节名
		Paint.FontMetrics fontMetrics1 = chapPaint.getFontMetrics();
		// Centers the text vertically in pageHeight, which drawChapterBar passes as the page
		// header height, then adds yOffset. Example: ascent -20, leading 0 and height 40 give 30 +
		// yOffset.
		float baseLine1 = yOffset + (-fontMetrics1.ascent - fontMetrics1.leading + pageHeight) / 2f;
		// x comes from the left-margin setting, converted from dip to pixels.
		canvas.drawText(chapterName, Utils.dipToPx(SettingContent.getInstance().getLeftMargin()), baseLine1, chapPaint);
	}

	/**
	 * 绘制章节栏。
	 */
	public static void drawChapterBar(Canvas canvas, Paint chapPaint, String chapterName, Paint bgDimPaint, boolean cached, float yOffset, int pageHeaderHeight) {

		if (canvas == null || chapPaint == null) {
			return;
		}

		if (!StateBarHelper.isVerticalLayout()) {
			return;
		}

		chapPaint.setColor(SettingContent.getInstance().getTextColor());

		// Canvas width, reduced for cached pages by the same inset rule as
		// StateBannerHelper.drawPercent.
		int pageWidth = canvas.getWidth();
		if (cached) {
			pageWidth = pageWidth - PageTurnHelper.getInsetOffset(PageTurnHelper.getPageInsets().left);
			if (SettingContent.getInstance().isRightInsetEnabled())
				pageWidth = pageWidth - PageTurnHelper.getPageInsets().right;
		}

		// Reserves the right-hand area reported by DisplayInfoHelper so the name does not run into
		// it.
		int chapterWidth = pageWidth - DisplayInfoHelper.getInstance().getRightAreaWidth();

		Pad pad = StateBarHelper.getChapterPad();
		chapterName = ellipsizeChapterName(chapPaint, chapterWidth, pad, chapterName);
		drawChapterName(canvas, chapPaint, chapterWidth, pageHeaderHeight, pad, chapterName, bgDimPaint, yOffset);
	}

	/**
	 * 绘制章节栏（非缓存页面）。
	 */
	public static void drawChapterNameSimple(Canvas canvas, Paint chapPaint, String chapterName, Paint bgDimPaint, float yOffset, int pageHeaderHeight)
    {
		// Same as drawChapterBar with cached false, so no inset is removed from the canvas width.
		drawChapterBar(canvas, chapPaint, chapterName, bgDimPaint, false, yOffset, pageHeaderHeight);
	}

	/**
	 * Ellipsize the chapter name.
	 */
	public static String ellipsizeChapterName(Paint chapPaint, int availColsWidth, Pad pad,
			String chapterName) {
		// A null paint or empty name is returned unchanged.
		if (chapPaint == null || TextUtils.isEmpty(chapterName)) {
			return chapterName;
		}

		// ellipsize the chapter name
		float min = availColsWidth - ((pad != null) ? pad.left : 0)
				- ((pad != null) ? pad.right : 0);
		float realWidth = chapPaint.measureText(chapterName);
		// When the measured width reaches the room left after pad left and right, it keeps a share
		// of characters in proportion to room/width, minus one and at least 3, then appends "...".
		// Example: a 20-character name measuring 400px against 300px keeps 20*300/400 = 15, minus
		// 1 = 14 characters plus "...". The estimate assumes even character widths and the result
		// is not measured again.
		if (realWidth >= min) {
			int newLen = (int) (chapterName.length() * min / realWidth);
			newLen = Math.max(3, newLen - 1);
			chapterName = chapterName.substring(0, newLen);
			chapterName = chapterName + "...";
		}

		return chapterName;
	}

	/**
	 * Same rule as StateBannerHelper.measureBannerHeight without a minimum. EXACTLY uses the spec
	 * size; otherwise it is pad top plus bottom plus the rounded font line height, clamped under
	 * AT_MOST.
	 */
	public static int measureChapterBarHeight(int heightMeasureSpec, Paint chapPaint, Pad pad) {
		if (null == chapPaint)
			return 0;

		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int hOld = heightSize;

		if (heightMode == View.MeasureSpec.EXACTLY)
		{
			hOld = heightSize;
		}
		else
		{
    		int hAppened = pad != null ? pad.top : 0;
    		hAppened += pad != null ? pad.bottom : 0;
    		
    		Paint.FontMetrics fontMetrics = chapPaint.getFontMetrics();
    		final float newHeight = fontMetrics.bottom - fontMetrics.top;
    		
    		hOld = hAppened + (int) (newHeight + 0.5F);
    		
    		if (heightMode == View.MeasureSpec.AT_MOST)
    		{
    		    hOld = Math.min(hOld, heightSize);
    		}
        }

		return hOld;
	}

	private static void applyDimAlpha(Paint chapPaint)
	{
		int alpha = 125;
		chapPaint.setAlpha(alpha);
	}
}
