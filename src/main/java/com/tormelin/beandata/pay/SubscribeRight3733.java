package com.tormelin.beandata.pay;

import java.io.Serializable;

public class SubscribeRight3733 implements Serializable {
    public String cornerMark;
    public String imgSrc;
    public String imgSrc2;
    public String title;
}
