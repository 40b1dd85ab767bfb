package com.tormelin.beandata.bookstore;

import java.io.Serializable;
import java.util.ArrayList;

public class Response140 implements Serializable {
    public ArrayList<Response140.ChannelDto> channels;

    public static class ChannelDto implements Serializable {
        public int channelId;
        public String extData;
        public String title;
        public int type;
        public String trackPosition;
    }
}
