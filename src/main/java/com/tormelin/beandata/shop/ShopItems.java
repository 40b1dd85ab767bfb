package com.tormelin.beandata.shop;

import java.io.Serializable;

public class ShopItems implements Serializable {
}
