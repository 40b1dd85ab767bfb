package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response3726 implements Serializable {
    public ArrayList<Response3726AllItemVo> chargeItems;
    public String dataMd5;
    public ArrayList<Response3726AllItemVo> subscriptionItems;
}
