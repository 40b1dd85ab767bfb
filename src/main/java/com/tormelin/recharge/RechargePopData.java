package com.tormelin.recharge;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;

/**
 * What a recharge pop offers: a coin item, a card or a membership (any may be null).
 */
public interface RechargePopData {
    ChargeItem_3707 getChargeItem();

    Response_3708.CardInfo getCardInfo();

    StoreSvipDto getStoreSvipDto();
}
