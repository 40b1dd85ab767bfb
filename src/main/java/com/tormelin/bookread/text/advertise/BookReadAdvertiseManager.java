/*
 * Decides for each chapter which ad data it carries. Data comes from the view model's current
 * ChapterWrapper and is attached to the BookChapterInfo. prepareAdvertise clears the chapter's ad
 * config first, so any failed check leaves the chapter without ads. Charge and free chapters keep
 * separate "last ad chapter" indexes and separate insertion intervals. A chapter-end ad is added
 * when no ad of that kind has appeared yet, when the chapter is the same one, or when the chapter
 * is at least the interval away in either direction. Banner and insert-ad info are copied whenever
 * the early checks pass, independent of that interval test.
 */
package com.tormelin.bookread.text.advertise;

import com.tormelin.advertise.app.AdvertiseTypeConverter;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.chapter.data.ChapterWrapper;
import com.tormelin.content.response.AdmobAdDto;
import com.tormelin.ump.UMPHelper;

import java.util.List;

/**
 * 阅读页 广告管理器
 */

public class BookReadAdvertiseManager {

    /**
     * Static, so it applies to every instance. While true, each chapter is only cleared of ad
     * config.
     */
    public static boolean disabled = false;
    private ReadChapterViewModel readViewModel;

    private int lastChargeChapterIndex = -1;//上次出现付费广告的章节索引
    private int lastFreeChapterIndex = -1;//上次出现免费广告的章节索引
    public final static boolean DEBUG_ENABLED = false;

    public BookReadAdvertiseManager(ReadChapterViewModel readViewModel) {
        this.readViewModel = readViewModel;
    }


    private void injectAdvertise(BookChapterInfo chapterInfo) {
        // Clearing comes before every early return, so a skipped chapter never keeps ad data from
        // an earlier pass.
        chapterInfo.clearAdvertiseConfig();

        if (disabled) {
            return;
        }

        if (this.readViewModel == null) {
            return;
        }

        if (chapterInfo.hasPreview()) {
            return;
        }

        // While consent still needs to be shown, no ad data is attached.
        if (UMPHelper.INSTANCE.shouldShowConsent()) {
            return;
        }

        ChapterWrapper value = this.readViewModel.getChapterWrapperLiveData().getValue();
        if (value == null) {
            return;
        }

        List<AdmobAdDto> admobAdInfoList;
        if (chapterInfo.isCharge) {
            admobAdInfoList = value.chapterEndAdList;
        } else {
            admobAdInfoList = value.chapterEndAdFreeList;
        }

        // 每隔多少章可以插入一次广告
        int adInsertEveryChapterCount = chapterInfo.isCharge ? value.showAdEveryChapterNum : value.showAdEveryFreeChapterNum;

        final int lastAdvertiseChapterIndex = getLastAdvertiseIndex(chapterInfo);
        // Example with interval 3 and the last ad at chapter 5: chapter 7 gets no end ad (|7-5| =
        // 2), chapter 5 again qualifies, and chapter 8 or chapter 2 qualifies and becomes the new
        // last index.
        if (admobAdInfoList != null && admobAdInfoList.size() > 0) {
            // 首次（-1）、同一章节或与上次广告章节间隔足够时插入章末广告
            if (lastAdvertiseChapterIndex == -1 ||
                    chapterInfo.chapterIndex == lastAdvertiseChapterIndex ||
                    (Math.abs(chapterInfo.chapterIndex - lastAdvertiseChapterIndex) >= adInsertEveryChapterCount)) {

                // The chapter is recorded before the list is converted, so it counts as the last
                // ad chapter even when the converted list turns out empty.
                recordAdvertiseChapter(chapterInfo);
                final AdvertiseParagraph.AdvertiseParaData paraData = new AdvertiseParagraph.AdvertiseParaData();
                paraData.adList = AdvertiseTypeConverter.fromAdmobDtoList(admobAdInfoList);
                paraData.positionId = chapterInfo.isCharge ? value.chapterEndAdPositionId : value.chapterEndAdFreePositionId;
                paraData.endAdInfo = value.chapterEndAd;
                // No unit this build can show: no chapter-end ad paragraph.
                if (!paraData.adList.isEmpty()) {
                    chapterInfo.setChapterEndAdvertiseParaData(paraData);
                }
            }
        }
        boolean showContentBanner = false;
        if (!chapterInfo.hasPreview()) {
            List<AdmobAdDto> bannerAdList = value.footerAdList;
            if (bannerAdList != null && bannerAdList.size() > 0) {
                showContentBanner = true;
            }
        }
        // These three fields are set even when the interval test skipped the chapter-end ad.
        chapterInfo.supportBannerInjectOnContent = showContentBanner;
        chapterInfo.readPageInsertAdInfo = value.readPageInsertAdInfo;
        chapterInfo.chapterEndDelAd = value.chapterEndDelAd;
    }

    public void recordAdvertiseChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo.isCharge) {
            lastChargeChapterIndex = chapterInfo.chapterIndex;
        } else {
            lastFreeChapterIndex = chapterInfo.chapterIndex;
        }
    }

    public void prepareAdvertise(BookChapterInfo chapterInfo) {
        injectAdvertise(chapterInfo);
    }

    /**
     * Returns -1 until recordAdvertiseChapter has run once for that chapter kind.
     */
    public int getLastAdvertiseIndex(BookChapterInfo chapterInfo) {
        return chapterInfo.isCharge ? lastChargeChapterIndex : lastFreeChapterIndex;
    }

}
