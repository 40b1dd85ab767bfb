package com.tormelin.beandata.base;

import java.io.Serializable;

/**
 * A payload that says how long it stays fresh: nextUpdateTimeSpan seconds.
 */
public class CacheTimeData implements Serializable {
    public int nextUpdateTimeSpan;
}
