package com.tormelin.content.response;

import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.reader.net.read.NetReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentResponse extends BaseNdData {
    public DelAdInfo bannerDelAd;
    public ContentResponse.BookInfoDetail bookInfoDetail;
    public AdmobAdDto chapterEndAd;
    public int chapterEndAdFreeAdPositionId;
    public List<AdmobAdDto> chapterEndAdFreeList;
    public List<AdmobAdDto> chapterEndAdList;
    public int chapterEndAdPositionId;
    public DelAdInfo chapterEndDelAd;
    public CoolingRule coolingRule;
    public DelAdInfo delAd;
    public AdmobAdDto footerAd;
    public List<AdmobAdDto> footerAdList;
    public int footerAdPositionId;
    public int fullPrice;
    public String isfull;
    public String md5;
    public DelAdInfo menuDelAd;
    public String normalBaseUrl;
    public ContentResponse.Pagination pageinfo;
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
    public ArrayList<ContentResponse.PandaChapterInfoForBinary> pandanotes;
    public ReadPageActivityInfo readPageActivityInfo;
    public ReadPageInsertAdInfo readPageInsertAdInfo;
    public int showAdEveryChapterNum;
    public int showAdEveryFreeChapterNum;
    public String vipBaseUrl;
    public List<WaterMark> waterMarks;

    /**
     * The chapter of this page with the given id, or null.
     */
    public PandaChapterInfoForBinary getByChapterId(String chapterId) {
        if (pandanotes != null && chapterId != null) {
            for (PandaChapterInfoForBinary info : pandanotes) {
                if (chapterId.equals(info.id)) return info;
            }
        }
        return null;
    }

    /**
     * Header, then int 1 and the page record: record bookInfoDetail {str bookName, str bookAuthor,
     * str bookImg, str bookGenre}, record pageinfo {int recordNum}, str vipBaseUrl, str normalBaseUrl,
     * str isfull, int fullPrice, str md5, int count and per chapter a record {str id, str name,
     * str url, str coin, int license, int lockType}.
     */
    @Override
    public void parseData(byte[] data) {
        NetReader reader = new NetReader(data);
        if (reader.parse() && reader.readInt() > 0) {
            reader.pushRecord();
            bookInfoDetail = new BookInfoDetail();
            reader.pushRecord();
            bookInfoDetail.bookName = reader.readString();
            bookInfoDetail.bookAuthor = reader.readString();
            bookInfoDetail.bookImg = reader.readString();
            bookInfoDetail.bookGenre = reader.readString();
            reader.popRecord();
            pageinfo = new Pagination();
            reader.pushRecord();
            pageinfo.recordNum = reader.readInt();
            reader.popRecord();
            vipBaseUrl = reader.readString();
            normalBaseUrl = reader.readString();
            isfull = reader.readString();
            fullPrice = reader.readInt();
            md5 = reader.readString();
            int count = reader.readInt();
            pandanotes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                PandaChapterInfoForBinary info = new PandaChapterInfoForBinary();
                reader.pushRecord();
                info.id = reader.readString();
                info.name = reader.readString();
                info.url = reader.readString();
                info.coin = reader.readString();
                info.license = reader.readInt();
                info.lockType = reader.readInt();
                reader.popRecord();
                pandanotes.add(info);
            }
            reader.popRecord();
        }
        resultState = reader.getStatusCode();
        errMsg = reader.getErrorMessage();
    }

    public static class PandaChapterInfoForBinary implements Serializable {
        public String coin;
        public String id;
        public int license;
        public int lockType;
        public String name;
        public String url;

        /**
         * license 0 is a free chapter.
         */
        public boolean isFree() {
            return license == 0;
        }

        /**
         * A chapter that stays locked until it is bought.
         */
        public boolean isLockType() {
            return lockType == 1;
        }
    }

    public static class Pagination implements Serializable {
        public int recordNum;
    }

    public static class MulityWMLInfo extends com.tormelin.beandata.response.MulityWMLInfo {
    }

    public static class BookInfoDetail implements Serializable {
        public String bookAuthor;
        public String bookGenre;
        public String bookImg;
        public String bookName;
    }
}
