package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sign-in block of the welfare page: the week (dateInfos), its button (btnInfo.btnType 1 sign
 * now, 0 signed, 2 reward to get, 3 watch an ad first) and the rewards.
 */
public class WelfareCenterSignInfoVo implements Serializable {
    public int signId;
    public int taskId;
    public int taskType;
    public String title;
    public String subTitle;
    public boolean hasReSign;
    public boolean hasSignToday;
    public BtnInfo btnInfo;
    public ArrayList<WelfareCenterDateInfoVo> dateInfos = new ArrayList<>();
    public ArrayList<WelfareSignRewardInfoVo> autoCheckInRewardList;
    public WelfareFullSignRewardInfoVo fullSignReward;
    public WelfareSignGetRewardDataVo signGetReward;

    public static class BtnInfo implements Serializable {
        public int btnType;
        public String btnTitle;
        public String btnSubTitle;
        public String btnLink;
    }
}
