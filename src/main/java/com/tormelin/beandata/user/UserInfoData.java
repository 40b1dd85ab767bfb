package com.tormelin.beandata.user;

import java.io.Serializable;

public class UserInfoData implements Serializable {
    public String MonthCardExpireTime;
    public String account;
    public String activityImg;
    public String activitySensorsData;
    public String activityUrl;
    public int adInitType;
    public UserInfoData.BonusLink bonusLink;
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
    public int teenMode;
    public String userHeadImg;
    public long userId;
    public VipData vip;

    /**
     * The tab the app opens on (the stored user's coins column keeps it).
     */
    private int defaultPage;

    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * teenMode: 0 not offered, 1 offered and off, 2 on.
     */
    public boolean isSupportTeenMode() {
        return teenMode > 0;
    }

    public boolean isEnableTeenMode() {
        return teenMode == 2;
    }

    public static class BonusLink implements Serializable {
        public String userCenterActionPointCenter;
    }
}
