package com.tormelin.beandata.pay;

import java.io.Serializable;

public class Response_40017 implements Serializable {
}
