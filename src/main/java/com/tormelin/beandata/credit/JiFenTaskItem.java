package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenTaskItem implements Serializable {
    public String description;
    public boolean hasFinished;
    public boolean hasGetReward;
    public String imgUrl;
    public String name;
    public String progress;
}
