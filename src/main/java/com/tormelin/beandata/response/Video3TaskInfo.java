package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Video3TaskInfo implements Serializable {
    public int readMin;
    public ArrayList<Video3TaskDetail> taskItemList;
}
