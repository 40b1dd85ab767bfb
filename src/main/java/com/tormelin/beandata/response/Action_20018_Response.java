package com.tormelin.beandata.response;

import com.tormelin.beandata.VipDto;
import java.io.Serializable;
import java.util.ArrayList;

public class Action_20018_Response implements Serializable {
    public AdmobAdDto20018 admobAdNew;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public String downloadUrl;
    public Response_20002_AmountNotEnough forAmountNotEnough;
    public int giftMoney;
    public String halfScreenItem;
    public boolean hasBought;
    public boolean isMoneyEnough;
    public int isShowAutoBuyNext;
    public int isShowUserBalance;
    public String message;
    public int messageStyle;
    public int money;
    public String originalCoins;
    public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
    public String speedDescription;
    public SpeedDescriptionInfo speedDescriptionNew;
    public int status;
    public String userGroup;
    public VipDto vipItem;
    public WholeBookBuy wholeBookBuyInfo;
}
