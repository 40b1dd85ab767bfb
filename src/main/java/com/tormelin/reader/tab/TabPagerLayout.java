package com.tormelin.reader.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of tabs over a ViewPager2: one TabPagerViewHolder and one page fragment per
 * FragmentParam. A tap on a tab shows its page; the shown page's tab gets the selected style.
 */
public class TabPagerLayout extends HorizontalScrollView {

    private final LinearLayout tabGroup;
    private final List<FragmentParam> params = new ArrayList<>();
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public TabPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabGroup = new LinearLayout(context);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabGroup, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The group the tab views go in. */
    public ViewGroup getViewGroup() {
        return tabGroup;
    }

    public List<FragmentParam> getFragmentParams() {
        return params;
    }

    /** Shows the given pages in viewPager, their fragments created from each param's class and arguments. */
    public void setup(Fragment host, ViewPager2 viewPager, List<FragmentParam> fragmentParams) {
        if (this.viewPager != null && pageChangeCallback != null) {
            this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        this.viewPager = viewPager;
        params.clear();
        params.addAll(fragmentParams);
        tabGroup.removeAllViews();
        for (int i = 0; i < params.size(); i++) {
            FragmentParam param = params.get(i);
            TabPagerViewHolder holder = param.getViewHolder();
            holder.setTitle(param.getTitle());
            holder.setFragmentParam(param);
            final int index = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index, false);
                }
            });
            tabGroup.addView(holder.itemView);
        }
        viewPager.setAdapter(new FragmentStateAdapter(host) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                FragmentParam param = params.get(position);
                Fragment fragment = host.getChildFragmentManager().getFragmentFactory()
                        .instantiate(host.requireContext().getClassLoader(), param.getFragmentClass().getName());
                fragment.setArguments(param.getArguments());
                return fragment;
            }

            @Override
            public int getItemCount() {
                return params.size();
            }
        });
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < params.size(); i++) {
            TabPagerViewHolder holder = params.get(i).getViewHolder();
            holder.itemView.setSelected(i == position);
            if (i == position) {
                holder.applySelectedStyle();
                smoothScrollTo(holder.itemView.getLeft(), 0);
            } else {
                holder.applyUnselectedStyle();
            }
        }
    }

    public int getCurrentItem() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }
}
