/*
 * Receives clicks on a game task item, with the clicked view and that item's task data.
 */
package com.tormelin.welfare;

import android.view.View;

import com.tormelin.welfare.data.GameTaskInfoVo;

import org.jetbrains.annotations.NotNull;

public interface WelfareGameViewCallBack {
    void onGameTaskClick(@NotNull View view, @NotNull GameTaskInfoVo gameTaskInfoVo);
}
