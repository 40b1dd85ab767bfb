package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class Ad implements Serializable {
    public int adSdkType;
    public int adType;
    public String id;
    public boolean needAdPreloadReport;
}
