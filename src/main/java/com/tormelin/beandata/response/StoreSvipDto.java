package com.tormelin.beandata.response;

import java.util.ArrayList;

public class StoreSvipDto extends ActiveData {
    public StoreSvipDto() {
    }

    /** A copy of the values of src. */
    public StoreSvipDto(StoreSvipDto src) {
        com.tormelin.beandata.base.BeanCopier.copy(src, this);
    }

    public ArrayList<SvipChargeInfoDto> allItemIdList;
    public String avgPriceForDayStr;
    public String btnText;
    public boolean btnTextIsPrice;
    public int chargeType;
    public String clientThirdSeal;
    public boolean clientToPayReport;
    public int code;
    public String cornerMark;
    public String customData;
    public String eleSensorsData;
    public int id;
    public boolean isDefault;
    public String itemId;
    public String localizedSubTitle;
    public String originalTitle;
    public String originalTitleFloat;
    public int price;
    public String priceFloat;
    public String rechargeSensorsData;
    public String ruleText;
    public String sensorsData;
    public String shopItem;
    public String subTitle;
    public boolean subTitleIsPrice;
    public String title;
    public ThirdPayInfo toPayInfo;
    public String trackPosition;

    /**
     * The price in yuan; price is in fen.
     */
    public float getActualPriceYuan() {
        return price / 100f;
    }
}
