package com.tormelin.beandata.shop;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import java.io.Serializable;

public class RechargeMixingAreaVo implements Serializable {
    public ChargeItem_3707 chargeItem;
    public Response_3708.CardInfo newBonus;
    public int style;
    public StoreSvipDto svip;
    public StoreSvipDto vip;

    /**
     * The report data of whichever item this area holds.
     */
    public String getRechargeSensorsData() {
        if (chargeItem != null) return chargeItem.rechargeSensorsData;
        if (newBonus != null) return newBonus.rechargeSensorsData;
        if (svip != null) return svip.rechargeSensorsData;
        return vip != null ? vip.rechargeSensorsData : null;
    }
}
