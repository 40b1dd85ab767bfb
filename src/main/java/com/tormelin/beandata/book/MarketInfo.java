package com.tormelin.beandata.book;

import java.io.Serializable;

public class MarketInfo implements Serializable {
    public String btnText;
    public String href;
    public long localEndTime;
    public String subTitle;
    public String text;
    public String tip;
    public int type;
}
