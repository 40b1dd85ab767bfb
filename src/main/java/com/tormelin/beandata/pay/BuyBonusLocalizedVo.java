package com.tormelin.beandata.pay;

import java.io.Serializable;

public class BuyBonusLocalizedVo implements Serializable {
    public String itemId;
}
