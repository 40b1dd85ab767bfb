package com.tormelin.beandata;

import java.io.Serializable;

public class Response_1202 implements Serializable {
    public int OpenSeconds;
    public int Type;
    public String defaultNdaction;
    public int linkType;
}
