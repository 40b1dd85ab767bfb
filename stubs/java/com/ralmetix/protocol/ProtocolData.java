// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the replies of its pay protocol.
package com.ralmetix.protocol;

public class ProtocolData {
    public static class BuyCoinsData {
        public boolean result;
        public String errorMsg = "";
        public String webUrl = "";
        public String packageName = "";
        public String payData = "";
        public String extraInfo = "";
        public int purchaseType;
    }

    public static class PurchaseStateData {
        public String errorMsg = "";
    }

    public static class NoticeItem {
        public String text = "";
        public String url = "";
    }
}
