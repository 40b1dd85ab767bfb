/*
 * Callback receiving the index of a chapter that has been prepared.
 */
package com.tormelin.bookread.text.warehouse;

public interface ChapterPrepareListener {
    void onChapterPrepared(int chapterIndex);
}
