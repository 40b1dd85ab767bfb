package com.tormelin.beandata.pop;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_40034 implements Serializable {
    public String chargeNdaction;
    public ArrayList<Response_40034.PopInfo> popInfoList;

    public static class PopInfo implements Serializable {
        public String href;
        public int id;
        public String imgSrc;
        public String sensorsData;
        public int type;
    }
}
