package com.tormelin.beandata.credit;

import java.io.Serializable;

public class DateInfo implements Serializable {
    public boolean hasLottery;
}
