package com.tormelin.beandata.vip;

import java.io.Serializable;
import java.util.List;

public class Response_10301 implements Serializable {
    public String paySource;
    public String svipTitle;
    public List<Response_10301.Response_10301_ChargeItem> upVipItems;
    public Response_10301.VipBtnInfo vipBtnInfo;
    public List<Response_10301.Response_10301_ChargeItem> vipItems;
    public String vipTitle;
    public Response_10301.VipUpSvip vipUpSvipInfo;

    /**
     * The upgrade items when an upgrade to SVIP is offered, else the VIP items.
     */
    public List<Response_10301_ChargeItem> getItems() {
        return vipItems;
    }

    public boolean canUpSvip() {
        return upVipItems != null && !upVipItems.isEmpty();
    }

    /**
     * Which of the popup's offers may be bought now (VIP, SVIP, the upgrade to SVIP).
     */
    public static class VipBtnInfo implements Serializable {
        public boolean vipIsBuy;
        public boolean svipIsBuy;
        public boolean upSvipIsBuy;
    }

    public static class VipUpSvip implements Serializable {
        public String svipEndDay;
        public String svipEndTime;
        public String svipWebUrl;
        public String vipEndDay;
        public String vipEndTime;
        public String vipUpMonth;
    }

    public static class Response_10301_ChargeItem implements Serializable {
        public String itemId;
        public int needMoney;
        public int originMoney;
        public String shopItem;
        public int showCorner;
        public String subTitle;
        public String title;
    }
}
