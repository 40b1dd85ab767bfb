package com.tormelin.beandata.shop;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import java.io.Serializable;

public class RechargeMixingAreaVo implements Serializable {
    public ChargeItem_3707 chargeItem;
    public CardInfo newBonus;
    public int style;
    public StoreSvipDto svip;
    public StoreSvipDto vip;
}
