package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The welfare page: its head, the sign-in block and the task blocks. */
public class WelfarePageVo implements Serializable {
    public WelfarePageHeaderVo header;
    public WelfareCenterSignInfoVo signCenter;
    public ArrayList<WelfareModuleVo> modules;
}
