package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class HalfScreenStyle implements Serializable {
    public String admobAd;
    public String chapterExclusivelyGiftResponse;
    public HalfScreenBtnStyle halfScreenBtn;
    public ArrayList<Object> pandaMulityWMLInfoList;
    public String speedDescription;
    public HalfScreenStatus statusInfo;
}
