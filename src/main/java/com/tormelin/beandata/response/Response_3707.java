package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_3707 implements Serializable {
}
