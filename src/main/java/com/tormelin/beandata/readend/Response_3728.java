package com.tormelin.beandata.readend;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_3728 implements Serializable {
    public ArrayList<Response_40026_BookInfo> books;
    public String cancelLink;
    public int settingSwitch;
}
