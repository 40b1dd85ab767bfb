package com.tormelin.beandata;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_40062 implements Serializable {
    public ArrayList<Response_40062_OrderItem> items;
    public int lastSendOrderTime;
}
