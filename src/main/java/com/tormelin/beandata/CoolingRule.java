package com.tormelin.beandata;

import java.io.Serializable;
import java.util.ArrayList;

public class CoolingRule implements Serializable {
    public ArrayList<CoolConfig> cfgList;
    public boolean isOpenCooling;
}
