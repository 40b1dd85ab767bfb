/*
 * Holds one book's chapter list together with the reading-page settings that arrive with each
 * content response. applyResponse copies base URLs, pagination, watermarks and ad settings from a
 * ContentResponse, and addChapters merges chapter entries into chapterList. Entries are looked up
 * by id or by chapterIndex, and buildChapterUrl turns an entry into a download address: directly
 * for free chapters, through CommonInterfaceManager for paid ones. setBookId must run when the
 * reader switches books, because it clears the URLs, full-price values and chapter list of the
 * previous book.
 */
package com.tormelin.chapter.data;

import android.text.TextUtils;

import com.tormelin.beandata.CoolingRule;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.content.response.AdmobAdDto;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.content.response.ReadPageInsertAdInfo;
import com.tormelin.content.response.WaterMark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterWrapper {
    public String bookId = "";

    private int maxCacheSize = 300;
    private ContentResponse.Pagination pagination;

    public ReadPageActivityInfo readPageActivityInfo;
    public List<WaterMark> waterMarks;
    public CoolingRule coolingRule;
    public int showAdEveryChapterNum;
    public DelAdInfo delAd;
    public DelAdInfo bannerDelAd;
    public DelAdInfo menuDelAd;
    public DelAdInfo chapterEndDelAd;
    public AdmobAdDto footerAd ;
    public AdmobAdDto chapterEndAd ;
    public int chapterEndAdPositionId ;
    public int footerAdPositionId ;
    public List<AdmobAdDto> chapterEndAdList ;
    public List<AdmobAdDto> footerAdList ;
    public List<AdmobAdDto> chapterEndAdFreeList ;
    public int showAdEveryFreeChapterNum;
    public int chapterEndAdFreePositionId;

    public String normalBaseUrl;
    public String vipBaseUrl;
    public String isFull;
    public ArrayList<ContentResponse.MulityWMLInfo> mulityWmlInfoList ;  //多章节水印
    public ReadPageInsertAdInfo readPageInsertAdInfo;
    public int fullPrice;

    /**
     * Grows only through addChapters and is emptied by setBookId; entries count as equal when
     * their chapter ids match ignoring case, through ReadChapterData.equals and hashCode.
     */
    public List<ReadChapterData> chapterList = new ArrayList<>();

    /**
     * Merges through a HashSet, which keeps the first of equal elements in the merged order, so an
     * incoming chapter whose id matches an existing one (ignoring case) is dropped and the
     * existing entry stays. The rebuilt list follows the set's iteration order, not the order of
     * chapters, so positions in chapterList carry no meaning; use chapterIndex instead.
     */
    public void addChapters(List<ReadChapterData> chapters) {
        List<ReadChapterData> mergedChapters = new ArrayList<>(this.chapterList);
        mergedChapters.addAll(chapters);
        Set<ReadChapterData> uniqueChapters = new HashSet<>(mergedChapters);
        this.chapterList.clear();
        this.chapterList.addAll(uniqueChapters);
    }

    public ChapterWrapper(String bookid) {
        bookId = bookid;
    }

    public void setBookId(String newBookId) {
        // An id equal to the current one, ignoring case, keeps all cached state. A new id resets
        // the URLs, full-price values, multi-chapter watermark list and chapters, but leaves the
        // ad settings and waterMarks in place until the next applyResponse.
        if (newBookId.equalsIgnoreCase(this.bookId))
            return;
        this.bookId = newBookId;
        this.normalBaseUrl = "";
        this.vipBaseUrl = "";
        this.isFull = "";
        this.fullPrice = 0;
        this.mulityWmlInfoList = null;
        this.chapterList.clear();
    }

    /**
     * 根据章节ID查找章节数据
     */
    public ReadChapterData findChapterById(String chapterId) {
        for (ReadChapterData chapterData : chapterList) {
            // The argument is trimmed and compared ignoring case, so " AB12 " matches a stored id
            // "ab12"; the first match in list order wins.
            if (chapterData.chapterInfo.id.equalsIgnoreCase(chapterId.trim())) {
                return chapterData;
            }
        }
        return null;
    }

    /**
     * 根据章节index查找章节数据
     */
    public ReadChapterData findChapterByIndex(int chapterIndex) {
        try {
            for (ReadChapterData chapterData : chapterList) {
                // Matches the chapterIndex field, not the list position; returns null when no
                // entry has that index.
                if (chapterData.chapterIndex == chapterIndex) {
                    return chapterData;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getChapterUrl(ReadChapterData readChapterData) {
        return getChapterUrl(readChapterData, false);
    }

    public String getChapterUrl(ReadChapterData readChapterData, boolean isContinue) {
        return buildChapterUrl(readChapterData, isContinue, false);
    }

    /**
     * Returns an empty string when the entry or its chapterInfo is missing or when the needed base
     * URL is empty, and null when the common interface call fails for a paid chapter.
     */
    public String buildChapterUrl(ReadChapterData readChapterData, boolean isContinue, boolean disableCoupon) {
        String downURL = "";
        if (readChapterData != null && readChapterData.chapterInfo != null) {
            if (readChapterData.chapterInfo.isFree()) {
                if (TextUtils.isEmpty(this.normalBaseUrl)) {
                    return "";
                }

                downURL = normalBaseUrl + readChapterData.chapterInfo.url;
            } else {
                if (TextUtils.isEmpty(vipBaseUrl)) {
                    return "";
                }

                // Paid chapters send the book id, chapter id and IsContinue (1 for true, 0 for
                // false) through fetchFromCommonInterface, which returns the built address;
                // UnlockByExclusivelyGift=0 is added only when disableCoupon is set.
                HashMap<String, Object> params = new HashMap<>();
                params.put("BookId", bookId);
                params.put("ChapterId", readChapterData.chapterInfo.id);
                params.put("IsContinue", isContinue ? 1 : 0);

                if (disableCoupon) {
                    params.put("UnlockByExclusivelyGift", 0);
                }

                downURL = fetchFromCommonInterface(params, vipBaseUrl);
            }
        }

        return downURL;
    }

    public WaterMark getWaterMark(int chapterIndex) {
        if (chapterList == null) {
            return null;
        }
        if (waterMarks == null || waterMarks.size() == 0) {
            return null;
        }

        WaterMark waterMark = null;

        ReadChapterData chapterData = findChapterByIndex(chapterIndex);

        if (chapterData != null && chapterData.chapterInfo != null) {
            for (WaterMark watermark : waterMarks) {
                // The watermark's chapterId is turned into a string and compared exactly, case
                // included, so a numeric chapterId 42 matches the id "42".
                if (watermark != null && String.valueOf(watermark.chapterId).equals(chapterData.chapterInfo.id)) {
                    return watermark;
                }
            }
        }

        return waterMark;
    }

    /**
     * Overwrites every field with the response's value, nulls included, except mulityWmlInfoList,
     * which is taken only while the current list is null or empty; the first non-empty list
     * therefore stays until setBookId clears it.
     */
    public void applyResponse(ContentResponse ndData) {
        this.vipBaseUrl = ndData.vipBaseUrl;
        this.normalBaseUrl = ndData.normalBaseUrl;
        this.pagination = ndData.pageinfo;
        isFull = ndData.isfull;
        fullPrice = ndData.fullPrice;

        if ((mulityWmlInfoList == null) || mulityWmlInfoList.isEmpty()) {
            mulityWmlInfoList = ndData.pandaMulityWMLInfoList;
        }
        showAdEveryChapterNum = ndData.showAdEveryChapterNum;
        footerAd = ndData.footerAd;
        chapterEndAd = ndData.chapterEndAd;
        footerAdList = ndData.footerAdList;
        chapterEndAdList = ndData.chapterEndAdList;
        chapterEndAdFreeList = ndData.chapterEndAdFreeList;
        showAdEveryFreeChapterNum = ndData.showAdEveryFreeChapterNum;
        delAd = ndData.delAd;
        readPageInsertAdInfo = ndData.readPageInsertAdInfo;
        menuDelAd = ndData.menuDelAd;
        bannerDelAd = ndData.bannerDelAd;
        readPageActivityInfo = ndData.readPageActivityInfo;
        coolingRule = ndData.coolingRule;
        chapterEndDelAd = ndData.chapterEndDelAd;
        this.waterMarks = ndData.waterMarks;
        footerAdPositionId = ndData.footerAdPositionId;
        chapterEndAdPositionId = ndData.chapterEndAdPositionId;
        chapterEndAdFreePositionId = ndData.chapterEndAdFreeAdPositionId;
    }

    public int getRecordNum() {
        // pagination is set only by applyResponse, so this must not be called before a response
        // has been applied.
        return this.pagination.recordNum;
    }

    public boolean isFullPriceChapter() {
        return this.isFull.equalsIgnoreCase("3");
    }

    private String fetchFromCommonInterface(HashMap<String, Object> params, String baseUrl) {
        BaseCommonStruct baseObjectStruct = new BaseCommonStruct();
        baseObjectStruct.data = params;
        baseObjectStruct.extra = baseUrl;

        // The call may replace extra with its result; only a zero return code together with a
        // String in extra counts as success, otherwise null is returned.
        int result = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, baseObjectStruct);
        if (result == 0 && baseObjectStruct.extra instanceof String) {
            return (String) baseObjectStruct.extra;
        }
        return null;
    }
}
