/*
 * Callback that receives the ConstraintLayout Group that was clicked.
 */
package com.tormelin.kotlin.common;

import androidx.constraintlayout.widget.Group;

import org.jetbrains.annotations.NotNull;

public interface GroupOnClickListener {

    void onGroupClick(@NotNull Group group);
}
