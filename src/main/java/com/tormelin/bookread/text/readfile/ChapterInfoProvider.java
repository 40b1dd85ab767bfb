/*
 * Lets an implementing object hand out a BookChapterInfo when asked.
 */
package com.tormelin.bookread.text.readfile;

public interface ChapterInfoProvider {
    BookChapterInfo getChapterInfo();
}
