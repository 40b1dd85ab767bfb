package com.tormelin.beandata.sign;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_6002 implements Serializable {
    public boolean hasSigned;
    public ArrayList<Response_6002.SignItem> items;

    public static class SignItem implements Serializable {
        public int dayFlag;
        public int extGainGift;
        public int extGainJiFen;
        public int extGainMoney;
        public int gainGift;
        public int gainJiFen;
        public int gainMoney;
        public boolean hasSigned;
        public boolean isLastDay;
        public boolean isToday;
        public int signCardGainGift;
        public int signCardGainJiFen;
        public int signCardGainMoney;
        public String title;
        public int totalGainGift;
        public int totalGainJiFen;
        public int totalGainMoney;

        /**
         * Which reward kinds the day gives: {credit points, gift, money}, 1 where it gives one
         * (the order WeekSignHolder reads them in).
         */
        public int[] getTypeFlags() {
            return new int[]{totalGainJiFen > 0 ? 1 : 0, totalGainGift > 0 ? 1 : 0, totalGainMoney > 0 ? 1 : 0};
        }

        public void setTotalGainGift(int totalGainGift) {
            this.totalGainGift = totalGainGift;
        }

        public void setTotalGainMoney(int totalGainMoney) {
            this.totalGainMoney = totalGainMoney;
        }

        public void setTotalGainJiFen(int totalGainJiFen) {
            this.totalGainJiFen = totalGainJiFen;
        }
    }
}
