package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response3726AllItemVo implements Serializable {
    public String itemId;
    public String title;
}
