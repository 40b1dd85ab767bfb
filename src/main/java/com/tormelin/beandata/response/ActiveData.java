package com.tormelin.beandata.response;

import java.io.Serializable;

public class ActiveData implements Serializable {
    public int actLeftTime;
    public String costKey;
    public long localActEndTime;
    public boolean needExpose;
}
