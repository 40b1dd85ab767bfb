package com.tormelin.beandata.response;

import java.io.Serializable;

public class MulityWMLInfo implements Serializable {
    public String autoID;
    public int batchBuyStatus;
    public String btnTextFirstLine;
    public String btnTextSecondText;
    public String chargeUrl;
    public int coin;
    public String discount;
    public String href;
    public boolean isDefault;
    public int isHot;
    public String name;
    public int origin_Coin;
    public String subTitle;
    public String trackPosition;
    public String value;

    /**
     * Status 5 is an option that cannot be bought now.
     */
    public boolean isEnable() {
        return batchBuyStatus != 5;
    }
}
