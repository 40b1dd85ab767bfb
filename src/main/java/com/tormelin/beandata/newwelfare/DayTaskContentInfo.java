package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class DayTaskContentInfo implements Serializable {
    public int id;
    public int showType;
}
