/*
 * Shows coupon rows in a popup list. Each row is bound through a view binding from a
 * CouponDataWrapper whose coupon fills the type name, currency symbol, amount, description and end
 * time.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.reader.pay.data.CouponDataWrapper;
import com.jr.cdxs.stories.R;

import reader.changdu.com.reader.databinding.CouponPopItemLayoutBinding;

public class CouponPopListAdapter extends AbstractAdapter2<CouponDataWrapper, CouponPopListAdapter.CouponPopViewHolder> {
    public CouponPopListAdapter(Context context) {
        super(context);
    }

    @Override
    protected CouponPopViewHolder createViewHolder(ViewGroup parent, int pos) {
        int layoutId = R.layout.coupon_pop_item_layout;
        View layout = inflateLayout(layoutId);
        return new CouponPopViewHolder(layout);
    }

    public static class CouponPopViewHolder extends AbstractAdapter2.ViewHolder<CouponDataWrapper> {
        CouponPopItemLayoutBinding binding;
        public CouponPopViewHolder(View v) {
            super(v);

            // The binding is made once per holder, so onBind only has to set text.
            binding = CouponPopItemLayoutBinding.bind(v);
        }

        @Override
        protected void onBind(CouponDataWrapper data) {
            // Only the wrapper's coupon is read; no other wrapper field affects the row.
            CouponsData coupon = data.coupon;
            // With a null coupon the texts are cleared, so a reused row does not keep the text of
            // the coupon it showed before.
            if (coupon != null) {
                binding.subTitle.setText(coupon.couponTypeName);
                binding.priceFlag.setText(coupon.currencySymbol);
                // amount is shown as given, beside the currency symbol, with no number formatting.
                binding.amount.setText(coupon.amount);
                binding.title.setText(coupon.description);
                binding.time.setText(coupon.endTimeText);
            } else {
                binding.subTitle.setText("");
                binding.priceFlag.setText("");
                binding.amount.setText("");
                binding.title.setText("");
                binding.time.setText("");
            }

        }
    }
}
