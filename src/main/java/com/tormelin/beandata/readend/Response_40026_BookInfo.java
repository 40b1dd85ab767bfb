package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response_40026_BookInfo implements Serializable {
    public String bookName;
    public String extMsg;
    public String imgUrl;
    public String readOnlineHref;
}
