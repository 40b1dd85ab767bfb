package com.tormelin.beandata.response;

import java.io.Serializable;

public class ShelfPopBundleAndCoinData implements Serializable {
    public ChargeAlertBundleData bundleData;
    public ChargeAlertCoinData coinData;
}
