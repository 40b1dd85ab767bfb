/*
 * Contract for items that lay themselves out from padding offsets and then draw onto a canvas.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ILayout {
	float layoutContent(float paddingLeft, float paddingTop, int paddingBottom);
	public void prepareLayout();
	void draw2(Canvas canvas, Paint paint);
}
