/*
 * A RecyclerView adapter with one bound row per BuyBonusVo. The row's title shows the card name
 * (or a non-empty built title, if there is one), and the subtitle shows the expiry time.
 */
package com.tormelin.reader.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.pay.BuyBonusVo;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.BundleRecordItemLayoutBinding;

public class BundleRecordAdapter extends AbsRecycleViewAdapter<BuyBonusVo, BundleRecordAdapter.RecordViewHolder> {

    public BundleRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(inflateView(R.layout.bundle_record_item_layout, parent));
    }

    public static class RecordViewHolder extends AbsRecycleViewHolder<BuyBonusVo> {

        private final BundleRecordItemLayoutBinding binding;

        public RecordViewHolder(View itemView) {
            super(itemView);
            binding = BundleRecordItemLayoutBinding.bind(itemView);
        }

        @Override
        public void bindData(BuyBonusVo item, int position) {
            // Holders are recycled, so a null item must blank both texts, or the row would keep
            // the previous record's values.
            if (item == null) {
                binding.title.setText("");
                binding.subTitle.setText("");
                return;
            }

            String bonus = getCardTitle(item);
            // An empty or null built title falls back to cardName.
            binding.title.setText(TextUtils.isEmpty(bonus) ? item.cardName : bonus);
            binding.subTitle.setText(item.expireTime);
        }

        // No custom title is built; the card name is shown instead.
        private static String getCardTitle(BuyBonusVo item) {
            return null;
        }
    }
}
