package com.tormelin.commonlib.view;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

/**
 * ViewHolder 曝光回调
 *
 * @param <VH> viewholder 类型
 */
public interface ViewHolderExposeCallBack<VH extends AbsRecycleViewHolder> {

    /**
     * Receives the holder typed as VH, so no cast is needed.
     */
    void onExpose(VH viewHolder);

}
