package com.tormelin.beandata.response;

import java.io.Serializable;

public class SubscribeModule implements Serializable {
    public SubscribeModuleBanner banner;
    public Response_3708.CardInfo newBonus;
    public int style;
    public StoreSvipDto svip;
    public StoreSvipDto vip;
}
