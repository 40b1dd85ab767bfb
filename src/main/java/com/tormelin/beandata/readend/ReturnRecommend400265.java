package com.tormelin.beandata.readend;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class ReturnRecommend400265 implements Serializable {
    public Response_3708.CardInfo cardInfo;
    public ChargeItem_3707 chargeItem;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public StoreSvipDto svipItem;
    public String title;
    public String trackPosition;
    public long utcDateTimeStamp;

    /**
     * Starts the countdowns of the offers in this reply from now.
     */
    public void updateActivityLocalTime() {
        updateActivityLocalTime(System.currentTimeMillis());
    }

    public void updateActivityLocalTime(long baseTime) {
        if (cardInfo != null) cardInfo.updateLocal(baseTime);
        if (chargeItem != null) chargeItem.updateLocal(baseTime);
        if (svipItem != null) svipItem.updateLocal(baseTime);
    }
}
