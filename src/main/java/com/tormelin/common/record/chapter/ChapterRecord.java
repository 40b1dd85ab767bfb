/*
 * Keeps a persisted set of at most six chapter strings in the common MMKV store. It logs one
 * analytics event when the set reaches six.
 */
package com.tormelin.common.record.chapter;

import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.analytics.AnalyticsFactory;

import java.util.HashSet;
import java.util.Set;

/***
 * 章内记录
 */
public class ChapterRecord {
    private static int maxChapterCount = 6;
    private static String SP_KEY = "chapter_record";

    private Set<String> chapters;//记录

    private ChapterRecord() {
        // If MMKV is not ready when the singleton is built, chapters stays null, and addChapter
        // does nothing for the rest of the process.
        if (SpFactory.mmkvReady) {
            chapters = SpFactory.getCommonMmkv().decodeStringSet(SP_KEY,new HashSet<String>());
        }
    }

    private static volatile ChapterRecord instance;

    public static ChapterRecord getInstance() {
        if (instance == null) {
            synchronized (ChapterRecord.class) {
                if (instance == null) {
                    instance = new ChapterRecord();
                }
            }
        }
        return instance;
    }

    public void addChapter(String chapterRecord){
        if (chapters != null && chapters.size() < maxChapterCount) {
            chapters.add(chapterRecord);
            if (SpFactory.mmkvReady) {
                SpFactory.getCommonMmkv().encode(SP_KEY, chapters);
            }
            // A duplicate leaves the size unchanged, and once six entries exist the guard above
            // blocks further adds, so the event fires at most once.
            if (chapters.size() == maxChapterCount) {
                AnalyticsFactory.getAnalytics().logEvent("ChapterCountSix");
            }
        }
    }

}
