package com.tormelin.beandata.book;

import java.io.Serializable;

public class BuyOutPriceInfo implements Serializable {
    public String coins;
    public String discountStr;
    public String href;
    public String origin_Coin;
}
