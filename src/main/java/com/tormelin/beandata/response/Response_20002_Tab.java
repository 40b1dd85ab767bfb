package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_20002_Tab implements Serializable {
    public String thirdPaymentInfo;
    public int type;
}
