package com.tormelin.content.response;

import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.base.BaseNdData;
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

    public static class PandaChapterInfoForBinary implements Serializable {
        public int coin;
        public String id;
        public int lockType;
        public String name;
        public String url;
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
