/*
 * Shows subscription benefits in a RecyclerView with one title and icon per row, each holder
 * binding its views through the generated layout binding. The icon is loaded from the benefit's
 * image URL when one is given.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

import ui.image.ImageLoaderHolder;
import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.LayoutMySubscriptionCenterBenefitBinding;

public class SubscriptionBenefitAdapter extends AbsRecycleViewAdapter<Action_1201.SubscriptionBenefit, SubscriptionBenefitAdapter.BenefitViewHolder> {
    public SubscriptionBenefitAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BenefitViewHolder(inflateView(R.layout.layout_my_subscription_center_benefit, parent));
    }

    public static class BenefitViewHolder extends AbsRecycleViewHolder<Action_1201.SubscriptionBenefit> {
        private final LayoutMySubscriptionCenterBenefitBinding binding;

        public BenefitViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = LayoutMySubscriptionCenterBenefitBinding.bind(itemView);
        }

        @Override
        public void onBindData(Action_1201.SubscriptionBenefit data, int position) {
            // A null item clears both views so a recycled row does not show the previous benefit.
            if (data == null) {
                binding.subscriptionCenterBenefitTitle.setText(null);
                binding.subscriptionCenterBenefitIcon.setImageDrawable(null);
                return;
            }

            binding.subscriptionCenterBenefitTitle.setText(data.title);
            // A null or empty imgSrc clears the icon instead of loading one, which also removes a
            // recycled row's old image.
            if (TextUtils.isEmpty(data.imgSrc)) {
                binding.subscriptionCenterBenefitIcon.setImageDrawable(null);
            } else {
                ImageLoaderHolder.getImageLoader().pullForImageView(data.imgSrc, binding.subscriptionCenterBenefitIcon);
            }
        }
    }
}
