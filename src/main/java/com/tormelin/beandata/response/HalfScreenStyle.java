package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class HalfScreenStyle implements Serializable {
    public AdmobAdDto20018 admobAd;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public HalfScreenBtnStyle halfScreenBtn;
    public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
    public SpeedDescriptionInfo speedDescription;
    public HalfScreenStatus statusInfo;
}
