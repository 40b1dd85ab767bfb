package com.ralmetix.app;

import com.tormelin.beandata.pay.Response_3703;

/**
 * One coin item of the recharge grid; an itemType of 10 or more takes the grid's whole row.
 */
public class ChargeItemWrapper {
    public Response_3703.ChargeItem_3703 chargeItem;
    public int itemType;
}
