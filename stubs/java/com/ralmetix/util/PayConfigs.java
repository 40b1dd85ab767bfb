// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the pay configuration: merchandise, its pay types and codes, and the channels of each code.
package com.ralmetix.util;

import java.util.ArrayList;

public class PayConfigs {
    public ArrayList<MerchandiseItem> merchandiseList = new ArrayList<>();

    public static class MerchandiseItem {
        public long merchandiseId;
        public ArrayList<PayTypeItem> payTypes = new ArrayList<>();
    }

    public static class PayTypeItem {
        public ArrayList<PayCodeItem> payCodes = new ArrayList<>();
    }

    public static class PayCodeItem {
        public int payCode;
        public ArrayList<Channel> channels = new ArrayList<>();
    }

    public static class Channel {
        public int PayId;
        public int PayType;
        public int ViewType;
    }

    public static class PayWayGroup {
        public ArrayList<Channel> channels = new ArrayList<>();
    }
}
