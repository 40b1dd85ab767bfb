/*
 * Binds MulityWMLInfo items into rows that show a name and an optional discount, styled from the
 * reader's text color and night mode. A single click listener, if set, is shared by every row
 * created afterwards.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

public class MulityWMLInfoAdapter extends AbsRecycleViewAdapter<MulityWMLInfo, MulityWMLInfoAdapter.MulityViewHolder> {
    private View.OnClickListener mOnClickListener;

    public MulityWMLInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItemClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }


    public static class MulityViewHolder extends AbsRecycleViewHolder<MulityWMLInfo> {
        TextView nameView;
        TextView discountView;

        public MulityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.id_text);
            discountView = itemView.findViewById(R.id.id_tip);
        }

        @Override
        public void bindData(MulityWMLInfo item, int pos) {
            nameView.setText(item.name);
            // Color and night state are read on every bind, so rebinding picks up changed
            // settings.
            nameView.setTextColor(ReadSettings.getInstance().getTextColor());
            discountView.setText(item.discount);
            // The discount shows only when it is non-empty and not "0"; "0" or "" hides it, while
            // "10" shows it.
            discountView.setVisibility(!TextUtils.isEmpty(item.discount) && !"0".equals(item.discount) ? View.VISIBLE : View.GONE);
            boolean isNight = ReadSettings.getInstance().isNightMode();
            // The name view's selected state mirrors night mode.
            nameView.setSelected(isNight);
        }
    }

    @NonNull
    @Override
    public MulityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.mulity_info_item, parent);
        if (mOnClickListener != null)
            view.setOnClickListener(mOnClickListener);
        return new MulityViewHolder(view);
    }


}
