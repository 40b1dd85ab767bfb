package com.tormelin.beandata.pay;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3733 implements Serializable {
    public List<BuyBonusVo> buyBonus;
    public List<RechargeMixingAreaVo> mixingArea;
    public List<ThirdPayInfo> payInfoList;
    public String paySource;
    public List<SubscribeRight3733> rights;
    public List<Response_1030.Response_1030_Rule> rules;
    public ArrayList<SubscribeTab3733> tabs;
    public SubscribeLandingPageUserVo user;
}
