package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class MulityCore2Info implements Serializable {
    public int batchBuyStatus;
    public String btnTextFirstLine;
    public boolean btnTextFirstLineIsPrice;
    public String btnTextSecondText;
    public String chargeUrl;
    public boolean isDefault;
    public boolean isHot;
    public String trackPosition;
    public String value;
}
