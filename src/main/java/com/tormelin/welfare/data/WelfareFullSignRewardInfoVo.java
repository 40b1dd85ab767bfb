package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The full-attendance reward: done when currValue days of needValue are signed, then got once. */
public class WelfareFullSignRewardInfoVo implements Serializable {
    public boolean hasFinish;
    public boolean hasGet;
    public int currValue;
    public int needValue;
    public ArrayList<WelfareSignRewardInfoVo> rewardList;
}
