package com.tormelin.reader.net.json;

import java.io.Serializable;

public class Response_1035 implements Serializable {
    public String adInfos;
}
