package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response_500431 implements Serializable {
    public String readTimeTask;
    public Response_500431.ReturnPush returnPush;
    public Response_500431.SpecialTask specialTask;

    public static class SpecialTask implements Serializable {
        public String link;
        public int needSeconds;
        public int specialTaskStatus;
        public String title;
        public float totalSeconds;
    }

    public static class ReturnPush implements Serializable {
        public boolean isShow;
    }
}
