package com.tormelin.beandata.response;

import java.io.Serializable;

public class ChapterExclusivelyGiftResponse implements Serializable {
    public String description;
    public int exclusivelyGiftNum;
    public String exclusivelyGiftStr;
    public String surplus;
    public boolean useExclusivelyGift;
}
