/*
 * Holds one shared chapter-purchase SingleLiveEvent so that whatever posts the purchase state and
 * whatever observes it use the same object.
 */
package com.tormelin.content.viewmodel;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;

/**
 * 章节购买
 */
public class ChapterBuyHolder {

    private static SingleLiveEvent<ReadChapterViewModel.ChapterBuyState> chapterBuyEvent;

    public static SingleLiveEvent<ReadChapterViewModel.ChapterBuyState> getChapterBuyEvent() {

        // Created on the first call; later calls return that same instance.
        if (chapterBuyEvent == null) {
            chapterBuyEvent = new SingleLiveEvent<>();
        }
        return chapterBuyEvent;
    }
}
