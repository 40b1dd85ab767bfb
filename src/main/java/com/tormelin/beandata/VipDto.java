package com.tormelin.beandata;

import java.io.Serializable;

public class VipDto implements Serializable {
    public String paySource;
    public String vipItem;
}
