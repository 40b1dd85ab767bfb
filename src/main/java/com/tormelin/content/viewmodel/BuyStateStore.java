package com.tormelin.content.viewmodel;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;

/**
 * The one buy state of the process: which chapters of the open book are bought or unlocked by ads.
 * The reading screen and the catalogue read and post the same event.
 */
public final class BuyStateStore {

    private BuyStateStore() {
    }

    public static SingleLiveEvent<ReadChapterViewModel.ChapterBuyState> getInstance() {
        return ChapterBuyHolder.getChapterBuyEvent();
    }
}
