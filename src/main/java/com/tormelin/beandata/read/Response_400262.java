package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response_400262 implements Serializable {
    public Response_400262.JiFenInfo jiFenInfo;
    public int showType;

    public static class JiFenInfo implements Serializable {
        public String addReward;
        public String link;
        public String subTitle;
        public String title;
    }

    public static class Response_400262_BookInfo implements Serializable {
    }
}
