package com.tormelin.beandata.vip;

import java.io.Serializable;

public class Response_33001 implements Serializable {
}
