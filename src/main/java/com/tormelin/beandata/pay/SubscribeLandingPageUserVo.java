package com.tormelin.beandata.pay;

import java.io.Serializable;

public class SubscribeLandingPageUserVo implements Serializable {
    public boolean hasBuyCard;
    public String headFrameUrl;
    public String nickName;
    public String subText;
    public String userHeadImg;
}
