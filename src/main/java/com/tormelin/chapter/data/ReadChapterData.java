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

    public String getZipPathById(String bookId) {
        String localStringBuilder = "/download/" + Utils.getBookDirName(bookId);
        return localStringBuilder + "/" + this.chapterInfo.id + ".zip";
    }

    public String getZipPathByName(String bookId) {
        String localStringBuilder = "/download/" + Utils.getBookDirName(bookId);
        return localStringBuilder + "/" + this.chapterInfo.name + ".zip";
    }

    public String findCachedZipPath(String bookId) {
        String localStringBuilder = "/download/" + Utils.getBookDirName(bookId);
        //优先用chapterName的路径查
        String str = ChapterUtils.getCachedChapterPath(localStringBuilder + "/" + this.chapterInfo.name + ".zip");

        if (!TextUtils.isEmpty(str))
            return str;

        str = ChapterUtils.getCachedChapterPath(localStringBuilder + "/" + this.chapterInfo.id + ".zip");

        //然后用ID的路径查
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        return null;
    }

    @Override
    public boolean equals(Object paramObject) {
        if ((paramObject instanceof ReadChapterData))
            return ((ReadChapterData) paramObject).chapterInfo.id.equalsIgnoreCase(this.chapterInfo.id);

        return super.equals(paramObject);
    }

    @Override
    public int hashCode() {
        if (this.chapterInfo == null || this.chapterInfo.id == null)
            return 0;
        return this.chapterInfo.id.toLowerCase(Locale.ROOT).hashCode();
    }
}
