package com.tormelin.welfare.data;

import java.io.Serializable;

/** One reward of a sign-in day: a normal reward or a gift pack (rType), its picture and amount. */
public class WelfareSignRewardInfoVo implements Serializable {
    public int rType;
    public String img;
    public String numStr;
    public String title;

    public static final class RewardType {
        public static final int NORMAL = 0;
        public static final int PACK = 1;
    }
}
