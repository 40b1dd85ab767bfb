package com.tormelin.beandata.response;

import java.io.Serializable;

public class SubscribeModule implements Serializable {
    public String banner;
    public String newBonus;
    public String style;
    public String svip;
    public String vip;
}
