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
        public String gainGift;
        public String gainJiFen;
        public int gainMoney;
        public boolean hasSigned;
        public boolean isLastDay;
        public boolean isToday;
        public boolean signCardGainGift;
        public boolean signCardGainJiFen;
        public boolean signCardGainMoney;
        public String title;
        public int totalGainGift;
        public int totalGainJiFen;
        public int totalGainMoney;
    }
}
