package com.tormelin.beandata.pay;

import java.io.Serializable;

public class Response_1030 implements Serializable {

    public static class Response_1030_Rule implements Serializable {
        public String Content;
        public String Title;
    }
}
