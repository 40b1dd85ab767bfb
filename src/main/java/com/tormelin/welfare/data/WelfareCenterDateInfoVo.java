package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/** A day of the sign-in week. stat: 0 not signed yet, 1 signed, 2 reward received. */
public class WelfareCenterDateInfoVo implements Serializable {
    public int stat;
    public boolean isToday;
    public String title;
    public ArrayList<WelfareSignRewardInfoVo> rewardList = new ArrayList<>();
}
