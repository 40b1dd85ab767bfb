/*
 * Callback that receives a view holder of type VH to bind.
 */
package com.tormelin.commonlib.view;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

public interface ViewHolderCallback<VH extends AbsRecycleViewHolder> {
    void bindHolder(VH holder);
}
