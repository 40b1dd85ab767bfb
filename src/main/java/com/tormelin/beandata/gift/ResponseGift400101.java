package com.tormelin.beandata.gift;

import java.io.Serializable;

public class ResponseGift400101 implements Serializable {
    public int giftId;
}
