package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeAlertBundleData implements Serializable {
    public Response_3708.CardInfo item;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public String title;
    public String trackPosition;
}
