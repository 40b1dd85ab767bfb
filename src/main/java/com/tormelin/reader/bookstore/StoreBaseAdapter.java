package com.tormelin.reader.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.reader.bookstore.viewholder.StoreBaseViewHolder;

import java.util.List;

/**
 * The rows of a store page (StoreBean), each shown by the holder StoreViewType registers for its
 * view type. Book taps go to itemClickListener, header buttons to moreClickListener and the
 * "change" button to actionClickListener.
 */
public class StoreBaseAdapter extends AbsRecycleViewAdapter<StoreBean, StoreBaseViewHolder> {

    private Response140.ChannelDto channelDto;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener actionClickListener;

    public StoreBaseAdapter(Context context) {
        super(context);
    }

    public void setChannelDto(Response140.ChannelDto channelDto) {
        this.channelDto = channelDto;
    }

    public void setClickListeners(View.OnClickListener item, View.OnClickListener more, View.OnClickListener action) {
        itemClickListener = item;
        moreClickListener = more;
        actionClickListener = action;
    }

    /** The rows shown, null before the first data arrives. */
    public List<StoreBean> getStoreBeanList() {
        return dataArray.isEmpty() ? null : dataArray;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public StoreBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StoreBaseViewHolder holder = StoreViewType.createViewHolder(parent, viewType, itemClickListener, moreClickListener, actionClickListener);
        if (holder == null) {
            holder = StoreViewType.createViewHolder(parent, StoreViewType.viewTypeCommonFoot, null, null, null);
        }
        return holder;
    }

    @Override
    public void onBindItem(StoreBaseViewHolder holder, StoreBean item, int position, int layoutPosition) {
        holder.setChannelDto(channelDto);
        holder.bindItem(item, position);
    }
}
