package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_20002_AdReadMode implements Serializable {
    public ArrayList<Response_20002_AdUnitItem> unitIds;
}
