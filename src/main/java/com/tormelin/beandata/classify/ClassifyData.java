package com.tormelin.beandata.classify;

import java.io.Serializable;

public class ClassifyData implements Serializable {
    public String name;
}
