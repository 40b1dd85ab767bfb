package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class Response_9071 implements Serializable {

    public static class ShelfBundle implements Serializable {
        public String bonusProportion;
        public String ndaction;
        public String sensorsData;
        public String totalStr;
    }
}
