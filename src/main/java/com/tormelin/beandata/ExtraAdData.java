package com.tormelin.beandata;

import java.io.Serializable;

public class ExtraAdData implements Serializable {
    public String extraAdBlackRemark;
    public String extraAdLink;
    public String extraAdRemark;
    public boolean hasExtraAd;
}
