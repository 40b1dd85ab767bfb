/*
 * Shows a book's read count on a rounded background built once in the constructor; bind sets the
 * text and hides the whole view when the count is empty.
 */
package com.tormelin.reader.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;

import reader.changdu.com.reader.databinding.StoreReadNumLayoutBinding;

public class ReadNumViewHolder {

    StoreReadNumLayoutBinding binding;
    private float radius;

    public ReadNumViewHolder(View rootView) {
        // The constructors chain down to the three-argument one, using 5dp as the default radius,
        // so applyBackground runs exactly once per holder.
        this(StoreReadNumLayoutBinding.bind(rootView));
    }
    public ReadNumViewHolder(StoreReadNumLayoutBinding binding) {
        this(binding, DimenUtils.dpToPx(5));
    }

    public ReadNumViewHolder(StoreReadNumLayoutBinding binding, float radius) {
        this.binding = binding;
        this.radius = radius;
        applyBackground();
    }

    private void applyBackground() {
        Context context = binding.getRoot().getContext();
        GradientDrawable gradientDrawable = GradientDrawableFactory.createSolidRadii(context, Color.parseColor("#99000000"),
                new float[]{0, 0, radius, radius, 0, 0, radius, radius});
        binding.readNumBg.setBackground(gradientDrawable);
    }

    public void bind(Response141.BookInfoViewDto bookInfoViewDto) {
        if (bookInfoViewDto == null) {
            return;
        }
        binding.readNum.setText(bookInfoViewDto.readNum);
        binding.getRoot().setVisibility(TextUtils.isEmpty(bookInfoViewDto.readNum) ? View.GONE : View.VISIBLE);
    }

    /**
     * setShow overrides visibility regardless of text; the next non-null bind resets it from
     * whether readNum is empty.
     */
    public void setShow(boolean isShow) {
        binding.getRoot().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
