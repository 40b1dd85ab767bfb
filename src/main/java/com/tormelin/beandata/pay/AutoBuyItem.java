package com.tormelin.beandata.pay;

import java.io.Serializable;

public class AutoBuyItem implements Serializable {
}
