package com.tormelin.reader.net.json;

import com.tormelin.beandata.response.Response_20002_Admob;
import java.io.Serializable;
import java.util.ArrayList;

public class Response_1035 implements Serializable {
    public ArrayList<Response_20002_Admob.AdvertiseUnit> adInfos;
}
