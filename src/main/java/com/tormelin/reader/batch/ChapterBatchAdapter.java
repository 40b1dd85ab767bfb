package com.tormelin.reader.batch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.beandata.batchchapter.MulityCore2Info;

import java.util.List;

import reader.changdu.com.reader.R;

/** The batch-buy options (how many chapters, the price); one is chosen at a time. */
public class ChapterBatchAdapter extends AbsRecycleViewAdapter<MulityCore2Info, ChapterBatchAdapter.OptionHolder> {

    public ChapterBatchAdapter(Context context) {
        super(context);
        setSingleSelect(true);
    }

    /** Shows the options; keepSelection false chooses the default option (else the first). */
    public void setDataArray(List<MulityCore2Info> items, boolean keepSelection) {
        setDataArray(items);
        if (!keepSelection && items != null && !items.isEmpty()) {
            MulityCore2Info chosen = items.get(0);
            for (MulityCore2Info item : items) {
                if (item.isDefault) {
                    chosen = item;
                }
            }
            if (!isItemSelected(chosen)) {
                setSelectItem(chosen);
            }
        }
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(inflateView(R.layout.batch_option_item, parent));
    }

    @Override
    public void onBindItem(OptionHolder holder, MulityCore2Info item, int position, int layoutPosition) {
        super.onBindItem(holder, item, position, layoutPosition);
        holder.itemView.setSelected(isItemSelected(item));
    }

    public class OptionHolder extends AbsRecycleViewHolder<MulityCore2Info> {
        OptionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(MulityCore2Info item, int position) {
            ((TextView) itemView.findViewById(R.id.value)).setText(item.value);
            itemView.findViewById(R.id.hot).setVisibility(item.isHot ? View.VISIBLE : View.GONE);
        }
    }
}
