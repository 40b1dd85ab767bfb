/*
 * Common welfare hooks for messages, task state and completion checks by type and subtask.
 */
package com.tormelin.welfare.common;

import org.jetbrains.annotations.NotNull;

public interface IWelfareCommon {
    void showMessage(@NotNull String msg);

    void setTaskState(int state);
    boolean isTaskCompleted(int taskType, int subTaskId);
}
