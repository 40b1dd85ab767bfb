/*
 * Callback invoked with the hosting FragmentActivity when a sign action happens.
 */
package com.tormelin.welfare;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

public interface OnSignListener {
    void onSign(@NotNull FragmentActivity activity);
}
