package com.tormelin.beandata.pay;

import java.io.Serializable;

public class SubscribeTab3733 implements Serializable {
    public boolean isSelected;
    public int pageType;
    public String title;
}
