package com.tormelin.beandata.bookstore;

import java.io.Serializable;

public class Response142 implements Serializable {
}
