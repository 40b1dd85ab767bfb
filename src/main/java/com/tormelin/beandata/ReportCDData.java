package com.tormelin.beandata;

import java.io.Serializable;

public class ReportCDData implements Serializable {
    public String position;
    public int time;
    public int type;
}
