/*
 * Shows the user's coupons in three tabs that share one RecyclerView and one load-more footer. The
 * current tab is whichever of three adapters is set on the list, and getCurrentTabIndex reads it
 * back as 0, 1 or 2. CouponViewModel loads pages by tab index and has one LiveData per tab. Each
 * observer appends its page, settles the footer and updates the empty view. An empty page ends
 * paging for that tab and is recorded with markNoMore, which showTab reads on later switches.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.reader.pay.adapter.CouponOverAdapter;
import com.tormelin.reader.pay.adapter.CouponUnUseAdapter;
import com.tormelin.reader.pay.adapter.CouponUsedAdapter;
import com.tormelin.reader.pay.viewmodel.CouponViewModel;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;


import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActCouponDetailLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class CouponDetailActivity extends BaseViewModelActivity<ActCouponDetailLayoutBinding> {

    /**
     * Order sets the tab indexes used everywhere: 0, 1 and 2 go to the un-use, used and over
     * adapters below. The strings are resolved when the instance is created.
     */
    private String[] tabTitles = {
            ResourceUtils.getString(R.string.coupon_tab_un_use),
            ResourceUtils.getString(R.string.coupon_tab_used),
            ResourceUtils.getString(R.string.coupon_tab_over)
    };
    /**
     * Each adapter keeps its accumulated rows across tab switches. Changing the list's adapter is
     * how the tab changes.
     */
    private CouponUnUseAdapter unUseAdapter = new CouponUnUseAdapter();
    private CouponUsedAdapter usedAdapter = new CouponUsedAdapter();
    private CouponOverAdapter overAdapter = new CouponOverAdapter();

    private void setupList() {

        binding.list.setLayoutManager(new LinearLayoutManager(this));
        // Starts on tab 0, matching the first load in initView.
        binding.list.setAdapter(unUseAdapter);
        int padding = DensityUtils.dp2px(13);
        binding.list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 13dp left and right margins only, with no vertical gap.
                outRect.set(padding, 0, padding, 0);
            }
        });
    }

    private void setupRefresh() {
        // Pull-down refresh is off and only the footer loads more. Loading more is also allowed
        // when content does not fill the screen, and it does not fire on its own when scrolling
        // reaches the end.
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setEnableLoadMore(true);
        binding.refreshGroup.setEnableLoadMoreWhenContentNotFull(true);
        binding.refreshGroup.setEnableAutoLoadMore(false);
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // With no known adapter, paging is turned off and the footer is closed, so it does
                // not stay in the loading state.
                if (getCurrentTabIndex() < 0) {
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishLoadMore();
                    return;
                }
                CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
                // Requests the next page of the current tab. The matching observer closes the
                // footer.
                couponViewModel.loadCoupons(getCurrentTabIndex());
            }
        });
    }

    private void setupTabs() {
        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setLeftPadding(0);
        navigator.setRightPadding(0);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawablePagerIndicator indicator = new DrawablePagerIndicator(context);
                indicator.setMode(3);
                indicator.setDrawableRes(R.drawable.shape_gradient_ffdc9e_ffb5a5_5);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ResourceUtils.getColor(R.color.coupon_static_text_color));
                titleView.setSelectedColor(ResourceUtils.getColor(R.color.coupon_high_text_color));
                titleView.setText(tabTitles[index]);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(ResourceUtils.getInteger(R.integer.text_size_level_3));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the indicator to the tapped index at offset 0 so it lands on that
                        // tab, then switches the list.
                        binding.couponTab.onPageSelected(index);
                        binding.couponTab.onPageScrolled(index, 0f, 0);
                        showTab(index);
                    }
                });
                return titleView;
            }
        });
        binding.couponTab.setNavigator(navigator);
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, CouponDetailActivity.class));
    }

    private void observeData() {
        CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
        couponViewModel.getUnUseCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> datas) {
                hideWait();

                if (datas != null) {
                    // Pages are appended, never replaced.
                    unUseAdapter.addData(datas);
                    // An empty page marks the end. markNoMore records it for this tab, which
                    // showTab later checks.
                    if (datas.isEmpty()) {
                        // The shared footer changes only when this tab is on screen. Otherwise
                        // showTab applies the recorded state on the next switch.
                        if (getCurrentTabIndex() == 0) binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        couponViewModel.markNoMore(0);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    // A null list turns load-more off for the shared footer, whichever tab is
                    // shown. showTab turns it back on for any tab not marked done.
                    binding.refreshGroup.setEnableLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }

                updateEmptyState();
            }
        });
        couponViewModel.getUsedCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> datas) {
                hideWait();
                if (datas != null) {
                    usedAdapter.addData(datas);
                    if (datas.isEmpty()) {
                        // Same handling as tab 0, for index 1.
                        if (getCurrentTabIndex() == 1) binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        couponViewModel.markNoMore(1);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    binding.refreshGroup.setEnableLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }

                updateEmptyState();
            }
        });
        couponViewModel.getOverCoupons().observe(this, new Observer<List<CouponsData>>() {
            @Override
            public void onChanged(List<CouponsData> datas) {
                hideWait();
                if (datas != null) {
                    overAdapter.addData(datas);
                    if (datas.isEmpty()) {
                        // Same handling, for index 2.
                        if (getCurrentTabIndex() == 2) binding.refreshGroup.finishLoadMoreWithNoMoreData();
                        couponViewModel.markNoMore(2);
                    } else {
                        binding.refreshGroup.finishLoadMore();
                    }
                } else {
                    binding.refreshGroup.setEnableLoadMore(false);
                    binding.refreshGroup.finishLoadMore();
                }

                updateEmptyState();
            }
        });
    }

    private void showTab(int index) {
        if (index == 0) {
            binding.list.setAdapter(unUseAdapter);
        }
        if (index == 1) {
            binding.list.setAdapter(usedAdapter);
        }
        if (index == 2) {
            binding.list.setAdapter(overAdapter);
        }
        // Restores per-tab paging state, because the footer is shared. A finished tab shows
        // no-more. Any other tab gets load-more back with its no-more flag cleared.
        boolean noMorePages = getViewModel(CouponViewModel.class).isNoMore(getCurrentTabIndex());
        if (noMorePages) {
            binding.refreshGroup.finishLoadMoreWithNoMoreData();
        } else {
            binding.refreshGroup.setEnableLoadMore(true);
            binding.refreshGroup.resetNoMoreData();
        }
        // Example: switching to tab 1 while usedAdapter is empty and not marked done shows the
        // wait view and loads its first page. Returning to a tab that already has rows only
        // updates the empty view.
        if (!noMorePages && binding.list.getAdapter().getItemCount() <= 0) {
            showWait();
            getViewModel(CouponViewModel.class).loadCoupons(getCurrentTabIndex());
        } else {
            updateEmptyState();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_coupon_detail_layout;
    }

    @Override
    public void initView() {
        setupRefresh();
        setupTabs();
        setupList();
        showWait();
        // The load is requested before the observers are registered. LiveData delivers its latest
        // value once an observer is active, so an early result still arrives.
        getViewModel(CouponViewModel.class).loadCoupons(0);
        observeData();
    }

    public int getCurrentTabIndex() {
        // The adapter on the list is the only record of the current tab. The result is -1 when
        // none matches.
        if (binding.list.getAdapter() instanceof CouponUnUseAdapter) {
            return 0;
        } else if (binding.list.getAdapter() instanceof CouponUsedAdapter) {
            return 1;
        } else if (binding.list.getAdapter() instanceof CouponOverAdapter) {
            return 2;
        }
        return -1;
    }

    @Override
    public void showWait() {
        // Hides the empty view while waiting. This step is skipped when binding is not yet set.
        if (binding != null)
            binding.hasNoCoupon.setVisibility(View.GONE);
        super.showWait();
    }

    public void updateEmptyState() {
        // With no rows, the no-coupon view shows and the whole refresh group, footer included, is
        // hidden.
        boolean hasData = binding.list.getAdapter().getItemCount() > 0;
        binding.hasNoCoupon.setVisibility(hasData ? View.GONE : View.VISIBLE);
        binding.refreshGroup.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }
}
