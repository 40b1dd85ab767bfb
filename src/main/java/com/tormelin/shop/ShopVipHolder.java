package com.tormelin.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.databinding.CoinVipItemLayoutBinding;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership offers of a shop panel, one page each in a ViewPager2, every page a
 * VipItemHolder of the given style. Clicks on a page (its root and its open button) go to the
 * click listener with the offer tagged on the view; no offers hide the pager.
 */
public class ShopVipHolder {
    private final ViewPager2 pager;
    private final int type;
    private final List<StoreSvipDto> items = new ArrayList<>();
    private final List<VipItemHolder> boundHolders = new ArrayList<>();
    private CountdownView.CountDownListener<CustomCountDowView> countDownListener;
    private View.OnClickListener clickListener;

    public ShopVipHolder(ViewPager2 pager, int type) {
        this.pager = pager;
        this.type = type;
        pager.setAdapter(new PageAdapter());
        pager.setVisibility(View.GONE);
    }

    public void setCountDownListener(CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindData(List<StoreSvipDto> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        pager.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        pager.getAdapter().notifyDataSetChanged();
    }

    /** Reports the offers on the pages that are bound now. */
    public void expose() {
        for (VipItemHolder holder : boundHolders) {
            holder.expose();
        }
    }

    public View getContentView() {
        return pager;
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final VipItemHolder vipHolder;

        PageHolder(VipItemHolder vipHolder) {
            super(vipHolder.getBinding().getRoot());
            this.vipHolder = vipHolder;
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CoinVipItemLayoutBinding binding = CoinVipItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            VipItemHolder vipHolder = new VipItemHolder(binding, type, countDownListener);
            View.OnClickListener click = v -> {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            };
            vipHolder.setToOpenClickListener(click);
            binding.getRoot().setOnClickListener(click);
            return new PageHolder(vipHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.vipHolder.bind(items.get(position));
            if (!boundHolders.contains(holder.vipHolder)) {
                boundHolders.add(holder.vipHolder);
            }
        }

        @Override
        public void onViewRecycled(@NonNull PageHolder holder) {
            holder.vipHolder.release();
            boundHolders.remove(holder.vipHolder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
