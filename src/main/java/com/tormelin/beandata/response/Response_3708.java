package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_3708 implements Serializable {
    public boolean isNewResponse;
    public Response_3708.NewResponse3708 newResponse3708;
    public ArrayList<ThirdPayInfo> payInfoList;

    public static class CardInfo extends ActiveData {
        public CardInfo() {
        }

        /** A copy of the values of src. */
        public CardInfo(CardInfo src) {
            com.tormelin.beandata.base.BeanCopier.copy(src, this);
        }

        public ArrayList<ChargeItemOther> allItemIdList;
        public int atOnceGetFreeCard;
        public int atOnceGetGift;
        public int atOnceGetGiftOrgin;
        public String atOnceGetGiftOrginStr;
        public String atOnceGetGiftStr;
        public int atOnceGetMoney;
        public String atOnceGetMoneyStr;
        public String avgPriceForDayStr;
        public int canSignDays;
        public long cardId;
        public int cardValidityType;
        public int chargeType;
        public String clientThirdSeal;
        public boolean clientToPayReport;
        public int code;
        public int colorStyle;
        public String cornerMark;
        public String customData;
        public String eleSensorsData;
        public ArrayList<Response_3708.ExtCardReward> extCardRewards;
        public String extPercent;
        public int finalMonthGetFreeCard;
        public int finalMonthGetGift;
        public int finalMonthGetGiftOrgin;
        public String finalMonthGetGiftOrginStr;
        public String finalMonthGetGiftStr;
        public boolean hasBuy;
        public boolean isDefault;
        public boolean isTla;
        public String itemId;
        public String originalTitle;
        public float originalTitleFloat;
        public int price;
        public String priceTitleFloat;
        public String rechargeSensorsData;
        public String remark;
        public String sendId;
        public String sensorsData;
        public int shopItemId;
        public String tipNewStyle;
        public String title;
        public ThirdPayInfo toPayInfo;
        public int total;
        public String totalFreeCardStr;
        public int totalOrgin;
        public String totalOrginStr;
        public String totalStr;
        public String trackPosition;

        /**
         * The price in yuan; price is in fen.
         */
        public float getActualPriceYuan() {
            return price / 100f;
        }
    }

    public static class NewResponse3708 implements Serializable {
        public String buyCards;
        public ArrayList<Response_3708.CardInfo> cards;
    }

    public static class ExtCardReward implements Serializable {
    }
}
