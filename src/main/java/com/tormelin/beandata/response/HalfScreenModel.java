package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenModel implements Serializable {
    public HalfScreenStyle data;
    public int style;
}
