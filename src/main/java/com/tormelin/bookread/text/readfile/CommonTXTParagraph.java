/*
 * Read-only view of a paragraph: vertical offsets, width and height, its text buffer, start and
 * end positions, rectangles for a note on a page bitmap, and its chapter.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.text.textpanel.PageBitmap;

import java.util.List;

public interface CommonTXTParagraph {
    float getTopOffset();

    float getBottomOffset();

    float getWidth();

    float getHeight();

    StringBuffer getData();

    long getStart();

    long getEnd();

    List<Rect> getNoteRects(PageBitmap pageBitmap, BookNoteBean note);

    BookChapterInfo getChapterInfo();
}
