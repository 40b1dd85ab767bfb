package com.tormelin.beandata.pay;

import java.io.Serializable;

public class BuyBonusVo implements Serializable {
    public String cardName;
    public String expireTime;
    public String title;
}
