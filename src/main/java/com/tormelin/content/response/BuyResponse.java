package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.WholeBookBuy;

public class BuyResponse extends BaseNdData {
    public AdmobAdDto20018 admobAdNew;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public String downloadUrl;
    public Response_20002_AmountNotEnough forAmountNotEnough;
    public int giftMoney;
    public String halfScreenItem;
    public int isShowAutoBuyNext;
    public int isShowUserBalance;
    public String message;
    public int messageStyle;
    public int money;
    public String originalCoins;
    public String speedDescription;
    public SpeedDescriptionInfo speedDescriptionNew;
    public int status;
    public String userGroup;
    public WholeBookBuy wholeBookBuyInfo;
}
