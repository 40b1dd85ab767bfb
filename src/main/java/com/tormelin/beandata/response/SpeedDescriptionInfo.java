package com.tormelin.beandata.response;

import java.io.Serializable;

public class SpeedDescriptionInfo implements Serializable {
    public String description;
    public String ndAction;
    public String speedDetailedDescription;
}
