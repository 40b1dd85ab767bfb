package com.tormelin.beandata.response;

import java.io.Serializable;

public class ActiveData implements Serializable {
    public int actLeftTime;
    public String costKey;
    public long localActEndTime;
    public boolean needExpose;

    /**
     * Makes the countdown end actLeftTime seconds from now.
     */
    public void updateLocal() {
        updateLocal(System.currentTimeMillis());
    }

    /**
     * Makes the countdown end actLeftTime seconds after baseTime (ms), e.g. the time a cached reply was
     * written.
     */
    public void updateLocal(long baseTime) {
        localActEndTime = baseTime + actLeftTime * 1000L;
    }

    public int getActLeftTime() {
        return actLeftTime;
    }
}
