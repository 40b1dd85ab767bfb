package com.tormelin.welfare.data;

/**
 * The task of a floating ball: a task that may wait on a count-down (countEndTime, ms) before it
 * can be done, with its collapsed icon.
 */
public class SuspensionTaskVo extends TaskVo {
    public long countDown;
    public long countEndTime;
    public String collapseIcon;
}
