package com.tormelin.beandata.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_3703 implements Serializable {
    public ArrayList<Response_3703.ChargeItem_3703> items;

    public static class ChargeItem_3703 implements Serializable {
        public boolean isDfault;
        public String itemId;
        public int price;
        /** The price as the store shows it; price is the amount charged, in cents. */
        public String title;
        public int shopItemType;
    }
}
