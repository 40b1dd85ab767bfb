package com.tormelin.reader.net.response;

import java.io.Serializable;

public class Response_3504 implements Serializable {
    public int allPageCount;
    public String items;
}
