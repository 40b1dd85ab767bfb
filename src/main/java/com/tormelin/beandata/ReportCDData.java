package com.tormelin.beandata;

import java.io.Serializable;
import java.util.Map;

/** A timing report: where (position), what kind (type), how long (time, ms) and extra attributes. */
public class ReportCDData implements Serializable {
    public long position;
    public long time;
    public int type;
    public Map attrs;

    public ReportCDData(long position, int type, long time) {
        this(position, type, time, null);
    }

    public ReportCDData(long position, int type, long time, Map attrs) {
        this.position = position;
        this.type = type;
        this.time = time;
        this.attrs = attrs;
    }
}
