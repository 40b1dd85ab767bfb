package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class Response_9071 implements Serializable {
}
