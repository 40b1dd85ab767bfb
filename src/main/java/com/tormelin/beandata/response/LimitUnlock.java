package com.tormelin.beandata.response;

import java.io.Serializable;

public class LimitUnlock implements Serializable {
    public int showType;
}
