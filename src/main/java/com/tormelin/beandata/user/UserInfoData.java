package com.tormelin.beandata.user;

import java.io.Serializable;

public class UserInfoData implements Serializable {
    public int MonthCardExpireTime;
    public String account;
    public String activityImg;
    public String activitySensorsData;
    public String activityUrl;
    public int adInitType;
    public String bonusLink;
    public String eMail;
    public boolean emailNeedBound;
    public int giftMoney;
    public boolean hasRealName;
    public boolean hasUMP;
    public String headFrameUrl;
    public boolean isAutoAccount;
    public boolean isVip;
    public int money;
    public String nickName;
    public String phone;
    public Integer sex;
    public boolean signIn;
    public String teenMode;
    public String userHeadImg;
    public long userId;
    public String vip;

    public static class BonusLink implements Serializable {
    }
}
