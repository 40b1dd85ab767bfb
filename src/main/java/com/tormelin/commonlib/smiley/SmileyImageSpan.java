/*
 * An ImageSpan that draws a smiley inside text, passing the drawable, source and alignment to
 * ImageSpan.
 */
package com.tormelin.commonlib.smiley;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 用于显示表情图片的 Span
 */
public class SmileyImageSpan extends ImageSpan {

	public SmileyImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}
}
