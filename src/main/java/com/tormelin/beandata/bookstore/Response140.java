package com.tormelin.beandata.bookstore;

import java.io.Serializable;

public class Response140 implements Serializable {

    public static class ChannelDto implements Serializable {
        public int channelId;
        public String extData;
        public String trackPosition;
    }
}
