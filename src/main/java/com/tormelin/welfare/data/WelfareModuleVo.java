package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/** A block of the welfare page: a titled group of tasks. */
public class WelfareModuleVo implements Serializable {
    public int moduleId;
    public int moduleType;
    public String title;
    public ArrayList<TaskVo> tasks;
}
