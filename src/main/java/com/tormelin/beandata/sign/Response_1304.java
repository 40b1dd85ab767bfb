package com.tormelin.beandata.sign;

import java.io.Serializable;

public class Response_1304 implements Serializable {
    public SignPushInfo signPushInfo;
    public boolean signPushIsOpen;
}
