package com.tormelin.beandata.sign;

import java.io.Serializable;

public class SignPushInfo implements Serializable {
    public String backgroundImg;
    public int id;
    public String link;
    public String rightImg;
    public String subTitle;
    public String subTitleColor;
    public int template;
    public String title;
    public String titleColor;
}
