/*
 * Supplies shared padding, paints and color for the status bar drawing code, read from dimension
 * resources and SettingContent. A fresh Pad is built on every call, so the inset and 4dp changes
 * applied to it never accumulate. The two Paint objects are created lazily, cached in static
 * fields and recolored on every fetch so they follow the current text color.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Color;
import android.graphics.Paint;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.common.view.Pad;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;

public class StateBarHelper
{
	private static Paint plainPaint;
	private static Paint textPaint;

	/**
	 * The base pad with its left side reduced by the page's left inset and its right side widened
	 * by 4dp.
	 */
	public static Pad getBatteryPad()
	{
		Pad basePad = getBasePad();
		basePad.left -= PageTurnHelper.getPageInsets().left;
		basePad.right += BookReadUtils.dpToPxInt(4f);
		return basePad;
	}

	public static Pad getBasePad()
	{
		// Both values are dimensions rounded to the nearest pixel.
		int leftRight = (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
		int topBottom = (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f);
		return new Pad(leftRight, topBottom, leftRight, topBottom);
	}

	/**
	 * The same adjustment as getBatteryPad, applied to the chapter pad.
	 */
	public static Pad getChapterPad() {
		Pad basePad = getChapterBasePad();
		basePad.left -= PageTurnHelper.getPageInsets().left;
		basePad.right += BookReadUtils.dpToPxInt(4f);
		return basePad;
	}

	public static Pad getChapterBasePad()
    {
        int leftRight = 0;
        int topBottom = 0;

        try {
            leftRight = (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
            topBottom = (int) (BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
        } catch (Error e) {
            Log.error(e);
            topBottom = 0;
        }

        // Bottom padding is always 0 here.
        return new Pad(leftRight, topBottom, leftRight, 0);
    }

	public static Paint getPlainPaint()
	{
		if (null == plainPaint)
		{
			plainPaint = new Paint();
		}
		// The color is reset on every call because all callers share this one instance.
		plainPaint.setColor(getStateColor());
		return plainPaint;
	}

	public static Paint getTextPaint()
	{
		if (null == textPaint)
		{
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
			textPaint.setStrokeJoin(Paint.Join.ROUND);
			textPaint.setStrokeCap(Paint.Cap.ROUND);
			// The text size is set only when the paint is first created.
			textPaint.setTextSize(BookReadConst.getContext().getResources().getDimension(R.dimen.read_ui_real_textsize));
		}
		textPaint.setColor(getStateColor());
		return textPaint;
	}

	public static int getStateColor()
	{
		// The text color with alpha forced to 125 of 255.
		return Color.argb(125, Color.red(SettingContent.getInstance().getTextColor()), Color.green(SettingContent.getInstance().getTextColor()), Color.blue(SettingContent.getInstance().getTextColor()));
	}

	public static boolean isVerticalLayout()
	{
		// True only when the screen orientation setting equals 1; the draw helpers skip their work
		// otherwise.
		return SettingContent.getInstance().getScreenOrientation() == 1;
	}

}
