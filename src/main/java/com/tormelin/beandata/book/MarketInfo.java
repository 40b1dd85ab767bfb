package com.tormelin.beandata.book;

import java.io.Serializable;

public class MarketInfo implements Serializable {
}
