package com.tormelin.beandata.pay;

import java.io.Serializable;

public class Response_3709 implements Serializable {
    public int ticketId;
    public int type;
}
