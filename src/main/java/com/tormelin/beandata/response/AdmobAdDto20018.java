package com.tormelin.beandata.response;

import java.io.Serializable;

public class AdmobAdDto20018 implements Serializable {
    public int adShowType;
    public int adType;
    public int currentWatchNum;
    public int maxWatchNum;
    public String ndactionLink;
    public int showType;
    public String titleFirstLine;
    public String unitID;
    public boolean watchable;

    /**
     * Show type 2 is a browse task (open a page) rather than an ad to watch.
     */
    public boolean isBrowseTask() {
        return showType == 2;
    }
}
