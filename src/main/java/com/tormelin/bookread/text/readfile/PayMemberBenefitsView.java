/*
 * Shows the member benefits grid through an async view stub, with a title and two rule images.
 * initViews binds the layout and attaches a three-column grid adapter, and bindData hands the list
 * to that adapter. The title color, the rule images and the adapter's night flag are reapplied
 * after init, on each refresh and after each bind. A null or empty list counts as no content.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.beandata.book.VipRights;
import com.tormelin.bookread.databinding.LayoutPayMemberBenefitsBinding;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;

import java.util.List;

/**
 * 会员特权
 */
public class PayMemberBenefitsView extends AsyncLoadResult<List<VipRights>> {
    private LayoutPayMemberBenefitsBinding binding;
    private PayMemberBenefitsAdapter benefitsAdapter;

    public PayMemberBenefitsView(AsyncViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Returns until initViews has bound the layout; otherwise it picks day or night resources for
     * the title color and both rule images.
     */
    private void refreshTheme() {
        if (binding == null) {
            return;
        }

        final boolean isNight = isNightMode();
        binding.memberBenefitsTitle.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), isNight ? com.tormelin.bookread.R.color.uniform_text_21 : com.tormelin.bookread.R.color.uniform_text_6));
        binding.memberBenefitsRuleStart.setImageResource(isNight ? com.tormelin.bookread.R.drawable.unlock_hint_left_night : com.tormelin.bookread.R.drawable.unlock_hint_left);
        binding.memberBenefitsRuleEnd.setImageResource(isNight ? com.tormelin.bookread.R.drawable.unlock_hint_right_night : com.tormelin.bookread.R.drawable.unlock_hint_right);
        if (benefitsAdapter != null) {
            benefitsAdapter.setNightMode(isNight);
        }
    }

    @Override
    protected void initViews(@NonNull View contentView) {
        binding = LayoutPayMemberBenefitsBinding.bind(contentView);
        benefitsAdapter = new PayMemberBenefitsAdapter(contentView.getContext());
        binding.memberBenefitsList.setLayoutManager(new GridLayoutManager(contentView.getContext(), 3));
        binding.memberBenefitsList.setAdapter(benefitsAdapter);
        refreshTheme();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        refreshTheme();
    }

    @Override
    protected void bindData(View contentView, List<VipRights> data) {
        // The adapter is null before initViews, and in that case the list is dropped.
        if (benefitsAdapter != null) {
            benefitsAdapter.setBenefits(data);
        }
        refreshTheme();
    }

    @Override
    protected boolean hasContent(List<VipRights> data) {
        return data != null && !data.isEmpty();
    }
}
