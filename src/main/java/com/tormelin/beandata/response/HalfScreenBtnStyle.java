package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenBtnStyle implements Serializable {
    public String discount;
    public String href;
    public boolean isDiscount;
    public String link;
    public String originalPrice;
    public String price;
    public String remark;
    public String title;
    public String unLockStr;
}
