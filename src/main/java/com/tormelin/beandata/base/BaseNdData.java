package com.tormelin.beandata.base;

import java.io.Serializable;

/**
 * A binary reply read with NetReader: a header with the result state and message, then the
 * records of the subclass.
 */
public abstract class BaseNdData implements Serializable {
    public int resultState;
    public String errMsg;

    public abstract void parseData(byte[] data);
}
