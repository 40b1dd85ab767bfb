package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeAlertVipData implements Serializable {
    public StoreSvipDto item;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public String trackPosition;
}
