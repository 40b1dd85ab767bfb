package com.tormelin.reader.net.response;

import java.io.Serializable;

public class Response_3512 implements Serializable {
    public String awardLogLink;
    public String gotoLink;
    public int id;
    public String rewardString;
}
