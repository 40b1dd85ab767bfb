/*
 * Declares what a laid-out chapter page exposes: its chapter, a start and end value, a text
 * buffer, four edge coordinates, and line rectangles computed for a PageView against a TextLayout.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;

import com.tormelin.bookread.book.TextLayout;
import com.tormelin.bookread.text.textpanel.PageView;

import java.util.List;

/**
 * 阅读逻辑接口
 */
public interface ChapterPage {

    List<Rect> getLineRects(PageView pageView, TextLayout pivot);

    BookChapterInfo getChapter();

    long getStart();

    long getEnd();

    StringBuffer getData();

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();
}
