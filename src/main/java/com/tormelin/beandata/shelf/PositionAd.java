package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionAd implements Serializable {
    public int adPositionId;
    public ArrayList<Ad> ads;
    public String contentUrl;
    public int releaseSeconds;
    public int showPlace;
}
