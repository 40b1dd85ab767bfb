package com.tormelin.beandata.readend;

import com.tormelin.beandata.response.ActiveData;
import java.io.Serializable;

public class ReturnRecommend400265 implements Serializable {
    public ActiveData cardInfo;
    public ActiveData chargeItem;
    public String payInfoList;
    public String paySource;
    public ActiveData svipItem;
    public String title;
    public String trackPosition;
    public long utcDateTimeStamp;
}
