/*
 * Draws a lock message followed by an outlined, rounded box holding a reload label, as one
 * paragraph of the vertical reader layout. The constructor measures both strings: the lock text at
 * the typeset's size, and the reload text at 17sp through its own NewTypeSet, shifted so it is
 * centred. The box is 246dp wide and centred. layoutContent must run before draw2 can paint. It
 * stacks the lock text, an 80dp gap, the box with the reload text and another 80dp gap, then
 * returns the bottom edge. A tap sends a default refresh broadcast, and press changes redraw the
 * item so the box dims while touched.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.Conver;

public class LockChapterParagraph extends OneLineParagraph implements ILayout, ILocation {

	/**
	 * Always true, so every layoutContent call logs the reload metrics.
	 */
	private static boolean logEnabled = true;

	/**
	 * The same buffer passed to the constructor, not a copy.
	 */
	StringBuffer lockText;
	float[] textWidths;
	float textSize;
	private int[] textOffsets;
	private float[] textPositions;
	
	/**
	 * top, bottom and height stay 0 until layoutContent sets them.
	 */
	private float height = 0;
	private float top;
	private float bottom;

	
	StringBuffer reloadText;
	private int[] reloadOffsets;
	private float[] reloadPositions;
	float[] reloadWidths;
	float reloadTextSize = BookReadUtils.spToPx(17f);

	RectF boxRect;

	public LockChapterParagraph(StringBuffer string, TXTtypeset typeset, int emptyLineState) {
		super(string);
		lockText = string;
		boxRect = new RectF();
		reloadText = new StringBuffer(BookReadConst.getContext().getString(R.string.reload_string));
		LanguageHelper.processBuffer(lockText);
		LanguageHelper.processBuffer(reloadText);
		layoutText(typeset, emptyLineState);
	}

	/**
	 * The arrays and boxRect are shared with the source, not copied. A layoutContent on either
	 * copy rewrites the shared boxRect.
	 */
	public LockChapterParagraph(LockChapterParagraph paragraph) {
		super(paragraph);
		lockText = paragraph.lockText;
		textSize = paragraph.textSize;
		height = paragraph.height;
		top = paragraph.top;
		bottom = paragraph.bottom;
		textOffsets = paragraph.textOffsets;
		textPositions = paragraph.textPositions;
		textWidths = paragraph.textWidths;
		reloadText = paragraph.reloadText;
		reloadPositions = paragraph.reloadPositions;
		reloadWidths = paragraph.reloadWidths;
		boxRect = paragraph.boxRect;
		reloadOffsets = paragraph.reloadOffsets;
	}

	private static Conver converter = new Conver();

	/**
	 * Temporarily switches the shared paint to the reload size to measure the reload text, then
	 * restores the saved size at the end.
	 */
	private void layoutText(TXTtypeset txTtypeset, int emptylineSet) {
		textOffsets = TXTParagraph.createLineHeads(lockText, null);
		textWidths = txTtypeset.measureChars(lockText, textOffsets, emptylineSet);

		textSize = txTtypeset.getPaint().getTextSize();

		txTtypeset.getPaint().setTextSize(reloadTextSize);
		NewTypeSet.TypesetParam typesetParam = new NewTypeSet.TypesetParam();
		float width = typesetParam.width = txTtypeset.getWidth();
		typesetParam.leftIndent = 0;
		typesetParam.rightIndent = 0;
		typesetParam.typesetMode = SettingContent.getInstance().getTypesetMode();
		typesetParam.letterSpacing = SettingContent.getInstance().letterSpacing;
		NewTypeSet reloadTypeset = new NewTypeSet(txTtypeset.getPaint(), typesetParam);
		reloadOffsets = TXTParagraph.createLineHeads(reloadText, null);
		reloadWidths = reloadTypeset.measureWidths(reloadText, reloadOffsets, emptylineSet);

		// centre the reload text horizontally
		float offsetX = (width - (reloadWidths[reloadText.length() - 1] - reloadWidths[0] + reloadTextSize)) / 2 - reloadWidths[0];

		// Worked example: width 1080, first entry 0, last entry 200 and text size 50 give a span
		// of 250, so offsetX = (1080 - 250) / 2 - 0 = 415, and every entry is shifted by 415. The
		// reload text must not be empty, or the index above is -1.
		for (int i = 0; i < reloadText.length(); i++) {
			reloadWidths[i] = reloadWidths[i] + offsetX;
		}

		// The int cast truncates before halving. For example, width 1080 and 738px for 246dp give
		// left 171 and right 909.
		boxRect.left = (int) (width - BookReadUtils.dpToPx(246)) / 2;
		boxRect.right = (int) (width + BookReadUtils.dpToPx(246)) / 2;
		txTtypeset.getPaint().setTextSize(textSize);
	}

	/**
	 * Returns top, the paddingTop from the last layoutContent, not a height.
	 */
	@Override
	public float getHeight2() {
		return top;
	}

	/**
	 * Only the outlined box reacts to this hit test, not the lock text above it.
	 */
	@Override
	protected boolean hitTest(float x, float y) {
		return boxRect.contains(x, y);
	}

	/**
	 * Returns the total laid-out height, bottom minus top.
	 */
	@Override
	public float getPaddingTop() {
		return height;
	}

	@Override
	public float layoutContent(float paddingLeft, float paddingTop, int paddingBottom) {

		top = paddingTop;


		// Sized for one x/y pair per character plus one, the layout that drawPosText expects.
		textPositions = BookReadUtils.ensureCapacity(textPositions, lockText.length()*2+1);
		// The same two-int state array is passed through both layout calls.
		int[] newCharLineConstant = new int[]{0,0};
		float lineSpacingMulti = SettingContent.getInstance().getLineSpacing();
		float lastTextBaseline;
		lastTextBaseline = VerticalTypeset.layoutVertical(
			paddingLeft, paddingTop, paddingBottom, lockText , textWidths, textOffsets, textSize, lineSpacingMulti, textPositions, newCharLineConstant);

		// The box starts 80dp below the last lock-text baseline, and the reload text starts 13dp
		// inside it.
		boxRect.top = lastTextBaseline + BookReadUtils.dpToPx(80f);

		paddingTop = boxRect.top + BookReadUtils.dpToPx(13f);
		reloadPositions = BookReadUtils.ensureCapacity(reloadPositions, reloadText.length()*2+1);
		float lastReloadBaseline;
		lastReloadBaseline = VerticalTypeset.layoutVertical(
			paddingLeft, paddingTop, paddingBottom, reloadText , reloadWidths, reloadOffsets, reloadTextSize, lineSpacingMulti, reloadPositions, newCharLineConstant);

		if(logEnabled) {
			Log.d(" textheight:" + (lastReloadBaseline - paddingTop) + ",reloadTextSize:" + reloadTextSize + ",positon[1]" + reloadPositions[1] + ",startPosition" + paddingTop);
		}

		// A fifth of the text size leaves room for descenders. For example, baseline 900 with 51px
		// text and 39px for 13dp gives 900 + 10.2 + 39 = 949.2 for the box bottom, and adding
		// 240px for 80dp makes the paragraph end at 1189.2.
		boxRect.bottom = lastReloadBaseline + reloadTextSize / 5 + BookReadUtils.dpToPx(13f);
		bottom = boxRect.bottom + BookReadUtils.dpToPx(80f);
		height = bottom - top;
		return bottom;
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		// Nothing is drawn until layout has completed, because the position arrays would not yet
		// be filled.
		if (!isLayoutComplete()) {
			return;
		}
		canvas.drawPosText(lockText.toString(), textPositions, paint);
		// The paint is borrowed from the caller. Style and stroke width are restored right after
		// the box is drawn, and alpha, colour and dither at the end.
		int alpha = paint.getAlpha();
		int color = paint.getColor();
		boolean dither = paint.isDither();
		Paint.Style style = paint.getStyle();
		float strokeWidth = paint.getStrokeWidth();
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BookReadUtils.dpToPx(1f));
		// While touched, the box and the reload text are drawn at half alpha, restored at the end
		// of draw2.
		if(isTouching()){
			paint.setAlpha(128);
		}
		float corner = BookReadUtils.dpToPx(5f);
		canvas.drawRoundRect(boxRect, corner, corner, paint);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);

		float textSize = paint.getTextSize();
		paint.setTextSize(reloadTextSize);
		canvas.drawPosText(reloadText.toString(), reloadPositions, paint);
		paint.setTextSize(textSize);

		paint.setAlpha(alpha);
		paint.setColor(color);
		paint.setDither(dither);
	}

 

	/**
	 * x is ignored; the whole span from top to bottom counts, both ends included.
	 */
	@Override
	public boolean hitTestPoint(int x, float y) {
		return y >= top && y <= bottom;
	}

	/**
	 * The tap coordinates are ignored; any tap asks the reader to refresh.
	 */
	@Override
	protected void onTap(int x, int y) {
		BookReadReceiver.sendDefaultRefresh();
	}
	
	@Override
	protected void onPressStart() {
		// Redraws at press start and end so the half-alpha pressed state appears and then clears.
		invalidateView();
	}


	@Override
	protected void onPressEnd() {
		invalidateView();
	}
}
