package com.tormelin.beandata.response;

import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_20002_NewShopScreen implements Serializable {
    public int PRIORITY_SUB;
    public String STYLE_PAGE;
    public List<ChargeBonus> chargeBonusList;
    public String halfMsgUiInfo;
    public String items;
    public List<RechargeMixingAreaVo> mixingArea;
    public List<Response_3708.CardInfo> newChargeBonusList;
    public String noDataBtn;
    public int pageStyle;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public boolean shopEntranceIsShow;
    public ArrayList<SubscribeModule> subscribeModuleList;
    public String subscribeUiStyle;
    public StoreSvipDto svipItem;
    public ArrayList<Object> vipRights;
    public String zoneInfoGroup;
}
