package com.tormelin.welfare.data;

import java.io.Serializable;

/**
 * The head of the welfare page: the user's coins, bonus coins and credits with the link each one
 * opens, the look of the head (subjectColor 0 = light skin) and the end of a limited offer
 * (countDownEndTime, ms; none when past).
 */
public class WelfarePageHeaderVo implements Serializable {
    public int coin;
    public int gift;
    public int point;
    public String coinNdAction;
    public String giftNdAction;
    public String pointNdAction;
    public long countDownEndTime;
    public int subjectColor;
    public String backgroundImage;
}
