package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_40037 implements Serializable {
    public ArrayList<PositionAd> positionAds;
}
