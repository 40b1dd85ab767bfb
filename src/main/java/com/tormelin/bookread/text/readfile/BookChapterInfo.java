package com.tormelin.bookread.text.readfile;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.response.LimitUnlock;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.content.response.ReadPageInsertAdInfo;
import com.tormelin.content.response.WaterMark;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter as the reader holds it: where its text file is, which book it belongs to, and what
 * was fetched around it (buy state, chapter-end items, notes, paragraph comments).
 */
public class BookChapterInfo implements java.io.Serializable {
    public String filePath;
    public String bookId;
    public String bookName;
    public String chapterName;
    public String chapterUrl;
    public int chapterIndex;
    /** Chapters in the book. */
    public int chapterNum;
    public long fileSize;
    /** A folder of images and other files that go with the chapter text, or null. */
    public String assistantPath;

    /** The chapter costs coins. */
    public boolean isCharge;
    /** 0 when the chapter can be bought, other values when it is locked otherwise. */
    public int lockType;
    /** The reply that described a chapter not yet bought (preview, price). */
    public transient Object response;
    public long responseCacheTime;
    /** Set when a reply arrived after the chapter was laid out, so it is laid out again. */
    public boolean newResponseUpdate;

    public transient Response9085Data response9085Data;
    public transient ParagraghData.AuthorWord authorWord;
    public transient List<ParagraghData.ChapterLink> links;
    public transient DelAdInfo chapterEndDelAd;
    public transient ReadPageInsertAdInfo readPageInsertAdInfo;
    public boolean supportBannerInjectOnContent;
    public transient WaterMark waterMark;
    /**
     * The paragraph the watermark text stands in, -1 for none. The reply names no paragraph, so
     * the words go after the third paragraph (TXTParagraph never marks paragraph 0).
     */
    public int watermarkParaIndex = -1;
    static final int WATERMARK_PARAGRAPH = 2;
    public transient List<BookNoteBean> bookNoteBeans = new ArrayList<>();

    private String chapterId;
    private int money;
    private int giftMoney;
    private int price;
    private int pageStyle;
    private String userGroup;
    private transient String sensorsData;
    private transient LimitUnlock limitUnlock;
    private transient PopPriceDiscountVo chapterDiscountInfo;
    private transient AdvertiseParagraph.AdvertiseParaData chapterEndAdvertiseParaData;
    private transient ArrayList<Response_31002.Response_31002_Item> paraComments;

    public BookChapterInfo() {
    }

    public BookChapterInfo(String filePath, String bookId, String bookName, String chapterUrl, int chapterIndex,
            String chapterName) {
        this.filePath = filePath;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterUrl = chapterUrl;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        if (filePath != null) {
            this.fileSize = new java.io.File(filePath).length();
        }
    }

    public BookChapterInfo(String filePath, String bookId, String bookName, String chapterName, int chapterIndex,
            int chapterNum, String chapterId) {
        this(filePath, bookId, bookName, null, chapterIndex, chapterName);
        this.chapterNum = chapterNum;
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /** True while the chapter file is only the preview of a chapter not bought yet. */
    public boolean hasPreview() {
        return ChapterPreviewHelper.isPreviewPath(filePath);
    }

    /** Sets what the buy reply told about the chapter and the reader's balance. */
    public void setPayInfo(int price, int money, int giftMoney, String sensorsData, String userGroup, int pageStyle) {
        this.price = price;
        this.money = money;
        this.giftMoney = giftMoney;
        this.sensorsData = sensorsData;
        this.userGroup = userGroup;
        this.pageStyle = pageStyle;
    }

    public int getMoney() {
        return money;
    }

    public int getGiftMoney() {
        return giftMoney;
    }

    public boolean hasEnoughMoney() {
        return money + giftMoney >= price;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getSensorsData() {
        return sensorsData;
    }

    public long getResponseCacheTime() {
        return responseCacheTime;
    }

    public LimitUnlock getLimitUnlock() {
        return limitUnlock;
    }

    public void setLimitUnlock(LimitUnlock limitUnlock) {
        this.limitUnlock = limitUnlock;
    }

    public PopPriceDiscountVo getChapterDiscountInfo() {
        return chapterDiscountInfo;
    }

    public void setChapterDiscountInfo(PopPriceDiscountVo chapterDiscountInfo) {
        this.chapterDiscountInfo = chapterDiscountInfo;
    }

    public AdvertiseParagraph.AdvertiseParaData getChapterEndAdvertiseParaData() {
        return chapterEndAdvertiseParaData;
    }

    public void setChapterEndAdvertiseParaData(AdvertiseParagraph.AdvertiseParaData data) {
        this.chapterEndAdvertiseParaData = data;
    }

    /** Drops the chapter-end and in-text ad settings, so the next layout has none. */
    public void clearAdvertiseConfig() {
        chapterEndAdvertiseParaData = null;
        readPageInsertAdInfo = null;
        supportBannerInjectOnContent = false;
    }

    public void addNoteBean(BookNoteBean note) {
        if (note != null && !bookNoteBeans.contains(note)) {
            bookNoteBeans.add(note);
        }
    }

    public void removeBookNote(BookNoteBean note) {
        bookNoteBeans.remove(note);
    }

    public ArrayList<Response_31002.Response_31002_Item> getParaCommentData() {
        return paraComments;
    }

    /** The comment summary of one paragraph, or null. */
    public Response_31002.Response_31002_Item getParaCommentData(int paraIndex) {
        if (paraComments == null) {
            return null;
        }
        for (Response_31002.Response_31002_Item item : paraComments) {
            if (item != null && item.pIndex == paraIndex) {
                return item;
            }
        }
        return null;
    }

    public void updateCommentData(List<Response_31002.Response_31002_Item> items) {
        this.paraComments = items == null ? null : new ArrayList<>(items);
    }

    /** Takes a new watermark; true when it differs from the one shown. */
    public boolean updateWatermark(WaterMark mark) {
        if (mark == waterMark || (mark != null && mark.equals(waterMark))) {
            return false;
        }
        waterMark = mark;
        watermarkParaIndex = mark == null || mark.wordWaterMark == null ? -1 : WATERMARK_PARAGRAPH;
        return true;
    }

    public String getLogMessage() {
        return "book=" + bookId + " chapter=" + chapterIndex + "/" + chapterId + " name=" + chapterName
                + " file=" + filePath + " size=" + fileSize;
    }
}
