/*
 * Contract for a paragraph that measures, lays out and draws itself; measureHeight takes top
 * before left, and layoutContent takes left before top.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public interface ParagraphLayout {
    float measureHeight(float top, float left, int maxHeight);
    float layoutContent(float left, float top, int maxHeight);
    float getHeight();
    void draw(Canvas canvas, Paint p);
    View getView();
    void release();
}
