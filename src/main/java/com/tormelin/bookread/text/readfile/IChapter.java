/*
 * Exposes the chapter info object for a chapter-bearing item.
 */
package com.tormelin.bookread.text.readfile;

public interface IChapter {
	BookChapterInfo getChapterInfo();
}
