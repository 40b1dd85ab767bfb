package com.tormelin.beandata.shop;

import java.io.Serializable;
import java.util.List;

public class RechargeGroupVo implements Serializable {
    public List<RechargeMixingAreaVo> mixingArea;
    public int type;
    /** The group's heading in the coin list. */
    public String title;

    public RechargeGroupVo() {
    }

    /**
     * A copy that shares the other's area list.
     */
    public RechargeGroupVo(RechargeGroupVo other) {
        if (other != null) {
            type = other.type;
            title = other.title;
            mixingArea = other.mixingArea;
        }
    }

    /**
     * Starts the countdowns of the offers in this group from now.
     */
    public void updateLocal() {
        if (mixingArea == null) return;
        long now = System.currentTimeMillis();
        for (RechargeMixingAreaVo area : mixingArea) {
            if (area.chargeItem != null) area.chargeItem.updateLocal(now);
            if (area.newBonus != null) area.newBonus.updateLocal(now);
            if (area.svip != null) area.svip.updateLocal(now);
            if (area.vip != null) area.vip.updateLocal(now);
        }
    }
}
