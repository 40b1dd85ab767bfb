package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_20002_HalfMsgUiInfo implements Serializable {
    public String moreTitle;
    public String moreUrl;
    public String title;
}
