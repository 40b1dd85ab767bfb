package com.tormelin.beandata.base;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int resultState;
}
