package com.tormelin.reader.net.response;

import java.io.Serializable;

public class GetBuyListResponse implements Serializable {

    public static class BuyItem implements Serializable {
        public String bookName;
        public int orderPrice;
        public String payTime;
        public String priceString;
        public String subName;
    }
}
