package com.tormelin.beandata.shop;

import java.io.Serializable;

public class RechargeGroupVo implements Serializable {
    public String mixingArea;
    public int type;
}
