package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.DateInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class Response_3503 implements Serializable {
    public ArrayList<DateInfo> dateInfos;
}
