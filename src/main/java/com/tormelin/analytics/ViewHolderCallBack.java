/*
 * Callbacks for binding and recycling a view holder typed by its data.
 */
package com.tormelin.analytics;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

public interface ViewHolderCallBack<VH extends AbsRecycleViewHolder<D>, D> {

    void onBind(VH holder);
    public void onRecycle(VH holder);
}
