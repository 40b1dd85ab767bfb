/*
 * Pairs a chapter's metadata with its position in the chapter list and works out where the
 * chapter's zip lives under the book's download folder. Equality and hashing use the chapter id
 * without regard to case, which lets ChapterWrapper.addChapters drop duplicates through a HashSet.
 */
package com.tormelin.chapter.data;

import android.text.TextUtils;

import java.util.Locale;

import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.common.ChapterUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.WaterMark;

public class ReadChapterData {
    public WaterMark waterMark;
    public String url;
    public int chapterIndex = 0;  //本章节在章节列表中的位置
    /** The chapter's text file once it has been downloaded or found in the cache. */
    public String path;
    // 来自于PandaChapterInfo的部分
    public ContentResponse.PandaChapterInfoForBinary chapterInfo;

    public ReadChapterData(ContentResponse.PandaChapterInfoForBinary chapterInfo, int chapterIndex) {
        this.chapterInfo = new ContentResponse.PandaChapterInfoForBinary();
        this.chapterInfo = chapterInfo;
        this.chapterIndex = chapterIndex;
    }

    /**
     * Both paths have the form /download/<book dir>/<key>.zip, where the key is the chapter id
     * here and the chapter name in getZipPathByName.
     */
    public String getZipPathById(String bookId) {
        String bookDir = "/download/" + Utils.getBookDirName(bookId);
        return bookDir + "/" + this.chapterInfo.id + ".zip";
    }

    public String getZipPathByName(String bookId) {
        String bookDir = "/download/" + Utils.getBookDirName(bookId);
        return bookDir + "/" + this.chapterInfo.name + ".zip";
    }

    /**
     * Looks up the name-based zip first and falls back to the id-based one; returns null when
     * ChapterUtils reports neither as cached.
     */
    public String findCachedZipPath(String bookId) {
        String bookDir = "/download/" + Utils.getBookDirName(bookId);
        //优先用chapterName的路径查
        String cachedPath = ChapterUtils.getCachedChapterPath(bookDir + "/" + this.chapterInfo.name + ".zip");

        if (!TextUtils.isEmpty(cachedPath))
            return cachedPath;

        cachedPath = ChapterUtils.getCachedChapterPath(bookDir + "/" + this.chapterInfo.id + ".zip");

        //然后用ID的路径查
        if (!TextUtils.isEmpty(cachedPath)) {
            return cachedPath;
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if ((other instanceof ReadChapterData))
            return ((ReadChapterData) other).chapterInfo.id.equalsIgnoreCase(this.chapterInfo.id);

        return super.equals(other);
    }

    @Override
    public int hashCode() {
        if (this.chapterInfo == null || this.chapterInfo.id == null)
            return 0;
        // Lowercasing with Locale.ROOT keeps the hash in line with equalsIgnoreCase in equals, so
        // ids "AB" and "ab" land in the same bucket.
        return this.chapterInfo.id.toLowerCase(Locale.ROOT).hashCode();
    }
}
