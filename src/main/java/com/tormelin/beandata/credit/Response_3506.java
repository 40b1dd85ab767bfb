package com.tormelin.beandata.credit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3506 implements Serializable {
    public List<Response_3506.LogItem> logItems;

    public static class LogItem implements Serializable {
        public String btnText;
        public String imgUrl;
        public String name;
        public String remark;
        public ArrayList<Response_3506.HighLight> remarkHighLight;
    }

    public static class HighLight implements Serializable {
        public String lIGHTS;
    }
}
