package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamAddMore implements Serializable {
    public ArrayList<HeadImg> headImgList;
    public String iconUrl;
    public String ndactionUrl;
    public int remainingTime;
    public String teamAddMoreTip;

    public static class HeadImg implements Serializable {
        public String headImgUrl;
        public String headFrameImg;
    }
}
