package com.tormelin.bookread.text.scorechapter;

import com.tormelin.beandata.readend.ReturnRecommend400265;

/**
 * The chapter-end charge offer of the 9085 reply: a ReturnRecommend400265 that a fresh 3721 reply
 * can refresh in place.
 */
public class TagChargeInfoDto extends ReturnRecommend400265 {

    /**
     * Takes the offers, pay ways and texts of data, a newer reply for the same place.
     */
    public void updateRefreshData(ReturnRecommend400265 data) {
        if (data == null) {
            return;
        }
        cardInfo = data.cardInfo;
        chargeItem = data.chargeItem;
        svipItem = data.svipItem;
        payInfoList = data.payInfoList;
        paySource = data.paySource;
        title = data.title;
        trackPosition = data.trackPosition;
        utcDateTimeStamp = data.utcDateTimeStamp;
    }
}
