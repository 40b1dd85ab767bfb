package com.tormelin.pay.shop;

import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop area as the coin-bundle lists show it: the area's items, the group it belongs to and the
 * view type the list picked for it (0 until one is picked).
 */
public class PayCoinBundleData extends RechargeMixingAreaVo {
    private int viewType;
    private final RechargeGroupVo rechargeGroup;
    private final RechargeMixingAreaVo data;

    public PayCoinBundleData(int viewType, RechargeGroupVo rechargeGroup, RechargeMixingAreaVo data) {
        this.viewType = viewType;
        this.rechargeGroup = rechargeGroup;
        this.data = data;
        if (data != null) {
            chargeItem = data.chargeItem;
            newBonus = data.newBonus;
            style = data.style;
            svip = data.svip;
            vip = data.vip;
        }
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public RechargeGroupVo getRechargeGroup() {
        return rechargeGroup;
    }

    /**
     * The areas of the group, for a list nested in this one.
     */
    public List<RechargeMixingAreaVo> getItemList() {
        return rechargeGroup == null || rechargeGroup.mixingArea == null ? new ArrayList<>() : rechargeGroup.mixingArea;
    }

    /**
     * The area this one wraps, for the activity-recharge zone.
     */
    public RechargeMixingAreaVo getActRechargeData() {
        return data;
    }
}
