package com.tormelin.welfare.data;

import java.io.Serializable;

/**
 * A task of the welfare center. taskStatus: 0 to do (btnLink goes to do it), 1 done and its reward
 * to claim, 2 claimed.
 */
public class TaskVo implements Serializable {
    public static final int STATUS_TODO = 0;
    public static final int STATUS_CLAIM = 1;
    public static final int STATUS_CLAIMED = 2;

    public int id;
    public String title;
    public String subTitle;
    public int taskStatus;
    public String btnText;
    public String btnLink;
    public String rewardNumStr;
}
