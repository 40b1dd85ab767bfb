package com.tormelin.beandata.response;

import java.io.Serializable;

public class Video3TaskDetail implements Serializable {
    public String getJiFen;
    public boolean hasFinished;
    public boolean hasGetReward;
    public int id;
    public int needValue;
}
