package com.tormelin.beandata.credit;

import java.io.Serializable;

public class AdmobInfo implements Serializable {
    public String adId;
    public int adSdkType;
    public int adType;
    public String ratio;
}
