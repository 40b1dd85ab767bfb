package com.fenberen.pay.base;

import java.util.ArrayList;

/**
 * The pay configuration: categories of pay codes, each with the channels that serve it and the
 * amounts a channel sells.
 */
public class PayConfigs {

    /**
     * The merchandise a configuration belongs to.
     */
    public class MerchandiseList {
    }

    public static class Category {
        public int PayCode;
        public ArrayList<Channel> Channels = new ArrayList<>();
    }

    public static class Channel {
        public int PayId;
        public int PayType;
        public ArrayList<AmountLimit> AmountLimits = new ArrayList<>();
    }

    public static class AmountLimit {
        public int Value;
        public String ItemId;
    }
}
