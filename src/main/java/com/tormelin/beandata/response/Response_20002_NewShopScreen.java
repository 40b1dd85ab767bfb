package com.tormelin.beandata.response;

import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_20002_NewShopScreen implements Serializable {
    public List<ChargeBonus> chargeBonusList;
    public Response_20002_HalfMsgUiInfo halfMsgUiInfo;
    public List<ChargeItem_3707> items;
    public List<RechargeMixingAreaVo> mixingArea;
    public List<Response_3708.CardInfo> newChargeBonusList;
    public String noDataBtn;
    public int pageStyle;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public int priority;
    public boolean shopEntranceIsShow;
    public ArrayList<SubscribeModule> subscribeModuleList;
    public int subscribeUiStyle;
    public StoreSvipDto svipItem;
    public ArrayList<Object> vipRights;
    public RechargeGroupVo zoneInfoGroup;

    public static final int STYLE_PAGE = 1;
    public static final int PRIORITY_MAIN = 0;
    public static final int PRIORITY_SUB = 1;

    /**
     * When the reply was received, for the countdowns of its offers.
     */
    public long localCacheTime;

    public void updateLocalCacheTime() {
        localCacheTime = System.currentTimeMillis();
        if (svipItem != null) svipItem.updateLocal(localCacheTime);
    }

    public boolean isPageStyle() {
        return pageStyle == STYLE_PAGE;
    }

    /**
     * Style 2 stacks the modules vertically.
     */
    public boolean isVerticalStyle() {
        return pageStyle == 2;
    }

    public int getPriority() {
        return priority;
    }
}
