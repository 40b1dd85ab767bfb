package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_200182 implements Serializable {
    public String balanceNotEnough;
    public int giftMoney;
    public String lockNeedCoins;
    public int money;
    public Response_20002_NewShopScreen newShopScreen;
    public String userGroup;
}
