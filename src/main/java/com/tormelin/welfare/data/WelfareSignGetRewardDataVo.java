package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/** What the sign-in reward popup shows: its title, progress line, rewards and button. */
public class WelfareSignGetRewardDataVo implements Serializable {
    public String title;
    public String remark;
    public String btnTitle;
    public boolean isBtnEnable;
    public int stauts;
    public ArrayList<WelfareSignRewardInfoVo> rewardList;
}
