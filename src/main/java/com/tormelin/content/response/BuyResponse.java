package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.reader.net.read.NetReader;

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

    /**
     * Header, then int 1 and a record: int money, int giftMoney, str downloadUrl, str message,
     * str originalCoins, int status, int isShowAutoBuyNext, int isShowUserBalance, int messageStyle,
     * str userGroup, record forAmountNotEnough {str fewLines, str separator}.
     */
    @Override
    public void parseData(byte[] data) {
        NetReader reader = new NetReader(data);
        reader.parse();
        if (reader.getStatusCode() != 0 && reader.readInt() > 0) {
            reader.pushRecord();
            money = reader.readInt();
            giftMoney = reader.readInt();
            downloadUrl = reader.readString();
            message = reader.readString();
            originalCoins = reader.readString();
            status = reader.readInt();
            isShowAutoBuyNext = reader.readInt();
            isShowUserBalance = reader.readInt();
            messageStyle = reader.readInt();
            userGroup = reader.readString();
            forAmountNotEnough = new Response_20002_AmountNotEnough();
            reader.pushRecord();
            forAmountNotEnough.fewLines = reader.readString();
            forAmountNotEnough.separator = reader.readString();
            reader.popRecord();
            reader.popRecord();
        }
        resultState = reader.getStatusCode();
        errMsg = reader.getErrorMessage();
    }
}
