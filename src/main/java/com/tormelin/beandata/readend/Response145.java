package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response145 implements Serializable {
}
