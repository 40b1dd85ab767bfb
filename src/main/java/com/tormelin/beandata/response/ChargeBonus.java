package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeBonus implements Serializable {
    public ChargeBonus() {
    }

    /** A copy of the values of src. */
    public ChargeBonus(ChargeBonus src) {
        com.tormelin.beandata.base.BeanCopier.copy(src, this);
    }

    public String allGetCoins;
    public ArrayList<ChargeItemOther> allItemIdList;
    public String atOnceGet;
    public int code;
    public String customData;
    public String dailyGet;
    public int id;
    public String itemId;
    public int price;
    public String rechargeSensorsData;
    public String shopItem;
    public String tip;
    public String trackPosition;
    public int type;
}
