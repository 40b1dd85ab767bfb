package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_20002_AmountNotEnough implements Serializable {
    public String charageMoneyTip;
    public String chargeDesc;
    public ArrayList<Response_20002_Tab> chargeTabInfo;
    public String chargeTip;
    public String chargeTip2;
    public String chargeUrl;
    public String fewLines;
    public ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks;
    public Response_20002_NewShopScreen newShopScreen;
    public String separator;

    public static class Response_20002_FootLink implements Serializable {
        public String linkUrl;
    }
}
