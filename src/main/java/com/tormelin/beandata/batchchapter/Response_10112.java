package com.tormelin.beandata.batchchapter;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_10112 implements Serializable {
    public ArrayList<MulityCore2Info> batchBuyTypeList;
    public String freeMessage;
    public int giftMoney;
    public int status;
    public String userCoins;
}
