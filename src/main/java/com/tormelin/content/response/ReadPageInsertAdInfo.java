package com.tormelin.content.response;

import java.io.Serializable;
import java.util.List;

public class ReadPageInsertAdInfo implements Serializable {
    public List<AdmobAdDto> admobAdDList;
    public String admobAdList;
    public int chapterType;
    public int everyNum;
    public int readPageInsertAdPositionId;
    public String readPageInsertDelAd;
}
