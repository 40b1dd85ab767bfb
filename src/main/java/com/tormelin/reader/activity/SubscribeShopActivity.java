/*
 * Shows a subscription shop as a horizontal tab strip above a pager of pages, both driven by
 * SubscribeShopViewModel state. onCreate starts the load with page and tab types taken from the
 * intent and asks pending pay orders to resume. The first initialized, non-empty state fills the
 * adapters and selects a clamped page; later states only update the pages. A preload runnable is
 * posted on the pager only while the screen is resumed; otherwise the needPreload flag defers it
 * to the next resume. A click on an offer starts payments with a fresh PaySuccessHandler, and a
 * successful payment reloads the view model.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenberen.pay.base.PayInstanceManager;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import pay.callback.PaySuccessHandler;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ErrorContentView;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.OnPageChangeCallBack2;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.commonlib.view.WindowInsetsHelper;
import com.tormelin.frame.DensityUtils;
import com.tormelin.reader.adapter.SubscribeShopPageAdapter;
import com.tormelin.reader.adapter.SubscribeShopTabAdapter;
import com.tormelin.reader.subscribe.SubscribePage;
import com.tormelin.reader.subscribe.SubscribePageState;
import com.tormelin.reader.viewmodel.SubscribeShopViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActivitySubscribeShopBinding;

public class SubscribeShopActivity extends BaseViewModelActivity<ActivitySubscribeShopBinding> {
    /**
     * Page type used when the intent lacks EXTRA_PAGE_TYPE, and the one start passes.
     */
    private static final int DEFAULT_PAGE_TYPE = 1;

    /**
     * Empty until the first usable state arrives, so preloadAdjacentPages returns early before
     * then.
     */
    private List<SubscribePage> shopTabs = Collections.emptyList();
    private SubscribeShopTabAdapter tabAdapter;
    private SubscribeShopPageAdapter pageAdapter;
    private ErrorContentView errorView;
    private SubscribeShopViewModel viewModel;
    /**
     * Separates the first usable state, which builds the adapters and picks the page, from later
     * states, which only update pages.
     */
    private boolean initialized;
    /**
     * Set by schedulePreload, and again by preloadCurrentPage when it runs while not resumed;
     * cleared once the runnable is posted.
     */
    private boolean needPreload;
    /**
     * Holds at most one live pay handler; createPayCallback and onDestroy release it.
     */
    private PaySuccessHandler payCallback;
    /**
     * Posted on the pager by runPendingPreload and removed in onDestroy.
     */
    private final Runnable preloadRunnable = () -> preloadCurrentPage();

    public static final String EXTRA_PAGE_TYPE = "subscribe_shop_page_type";
    public static final String EXTRA_TAB_TYPE = "subscribe_shop_tab_type";

    /**
     * Requests the center page and its neighbours through the view model. With three tabs, center
     * 0 requests pages 0 and 1, and center 2 requests pages 1 and 2. An out-of-range center, which
     * includes any center while shopTabs is empty, requests nothing; null entries are skipped.
     */
    private void preloadAdjacentPages(int center) {
        if (center < 0 || center >= shopTabs.size()) {
            return;
        }

        int start = Math.max(0, center - 1);
        int end = Math.min(shopTabs.size() - 1, center + 1);
        for (int i = start; i <= end; i++) {
            SubscribePage page = shopTabs.get(i);
            if (page != null) {
                viewModel.requestPage(page.getPageType());
            }
        }
    }

    /**
     * Retry action of the error view; it restarts the load with the same intent types onCreate
     * used.
     */
    private void requestShopData() {
        if (viewModel != null) {
            viewModel.startLoad(getPageTypeExtra(), getTabTypeExtra());
        }
    }

    /**
     * Does nothing while viewModel is still null.
     */
    private void requestPageByType(int pageType) {
        if (viewModel != null) {
            viewModel.prefetchPage(pageType);
        }
    }

    /**
     * Sets the flag and tries to post at once; if that is skipped, onResume or onResumeFromPause
     * posts it later.
     */
    private void schedulePreload() {
        needPreload = true;
        runPendingPreload();
    }

    private int getPageTypeExtra() {
        Intent intent = getIntent();
        return intent == null ? DEFAULT_PAGE_TYPE : intent.getIntExtra(EXTRA_PAGE_TYPE, DEFAULT_PAGE_TYPE);
    }

    private int getTabTypeExtra() {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getIntExtra(EXTRA_TAB_TYPE, 0);
    }

    /**
     * Asks PayInstanceManager to resume pending orders on both of its channels. Any Throwable is
     * reported, so onCreate still completes.
     */
    private void resumePayOrders() {
        try {
            PayInstanceManager payManager = PayInstanceManager.INSTANCE;
            payManager.googleOrderResume();
            payManager.huaWeiOrderResume();
        } catch (Throwable exception) {
            ErrorReporter.report(exception);
        }
    }

    private void runPendingPreload() {
        // Skips while not resumed, unbound, finishing or destroyed, and leaves needPreload set for
        // a later try. Removing before posting keeps at most one runnable queued.
        if (!needPreload || !isResume() || binding == null || isFinishing() || isDestroyed()) {
            return;
        }
        needPreload = false;
        binding.pagePager.removeCallbacks(preloadRunnable);
        binding.pagePager.post(preloadRunnable);
    }

    private void releasePayCallback() {
        if (payCallback != null) {
            payCallback.release();
            payCallback = null;
        }
    }

    /**
     * Releases the previous handler first, so only the handler from the latest click reports to
     * onPayResult.
     */
    private PaySuccessHandler createPayCallback() {
        releasePayCallback();
        payCallback = new PaySuccessHandler(this::onPayResult);
        return payCallback;
    }

    /**
     * Errors are logged and do not stop onDestroy.
     */
    private void fixPendingOrder() {
        try {
            PayManager.orderFixService("13");
        } catch (Throwable throwable) {
            LogUtils.logError(throwable);
        }
    }

    /**
     * Hides pager and tabs behind the error state; does nothing before initView creates errorView.
     */
    private void showErrorState() {
        if (binding == null || errorView == null) {
            return;
        }
        binding.pagePager.setVisibility(View.GONE);
        binding.tabList.setVisibility(View.GONE);
        errorView.setState(ErrorContentView.STATE_ERROR);
    }

    /**
     * setState(null) clears the error display before the pager and tabs come back.
     */
    private void hideErrorState() {
        if (binding == null || errorView == null) {
            return;
        }
        errorView.setState(null);
        binding.pagePager.setVisibility(View.VISIBLE);
        binding.tabList.setVisibility(View.VISIBLE);
    }

    public static void start(Activity activity) {
        startWithTypes(activity, DEFAULT_PAGE_TYPE, 0);
    }

    /**
     * Both types travel as extras, read back by getPageTypeExtra and getTabTypeExtra.
     */
    public static void startWithTypes(Activity activity, int pageType, int tabType) {
        Intent intent = new Intent(activity, SubscribeShopActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_TAB_TYPE, tabType);
        activity.startActivity(intent);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A tab click scrolls the strip and animates the pager; the pager's onPageSelected then
     * updates the view model and selection and starts the preload.
     */
    private void selectTab(int index) {
        binding.tabList.smoothScrollToPosition(index);
        binding.pagePager.setCurrentItem(index, true);
    }

    private void onShopDataChanged(SubscribePageState state) {
        if (state == null) {
            return;
        }
        // An error in the first request shows the error view and ignores the rest of the state.
        // Any other state hides the error view, even one not yet initialized or with no pages,
        // which then changes nothing else.
        if (state.isInitialRequestError()) {
            showErrorState();
            return;
        }
        hideErrorState();

        if (!state.isInitialized()) {
            return;
        }

        if (state.getPages().isEmpty()) {
            return;
        }

        shopTabs = state.getPages();

        if (!initialized) {
            initialized = true;
            tabAdapter.setTabs(shopTabs, state.getSelectedIndex());
            pageAdapter.setPages(shopTabs);
            // Clamps the selected index into the page range: with three pages an index of 5
            // becomes 2, and -1 becomes 0. The clamped value drives the pager, both adapters and
            // the preload; setTabs above got the raw index.
            int safePosition = Math.max(0, Math.min(state.getSelectedIndex(), shopTabs.size() - 1));
            pageAdapter.setCurrentPosition(safePosition);
            // Jumps without animation on the first show.
            binding.pagePager.setCurrentItem(safePosition, false);
            tabAdapter.setSelectedIndex(safePosition);
            preloadAdjacentPages(safePosition);
        } else {
            // Later states only refresh page contents; tabs and selection stay as they are.
            pageAdapter.updatePages(shopTabs);
        }

        // Each state that reaches here ends with a preload request.
        schedulePreload();
    }

    /**
     * Runs from the posted runnable; if the screen stopped being resumed in between, it sets
     * needPreload again instead of refreshing.
     */
    private void preloadCurrentPage() {
        if (isFinishing() || isDestroyed() || !isResume()) {
            needPreload = true;
            return;
        }
        if (binding != null) {
            RecyclerViewHelper.refreshPager(binding.pagePager);
        }
    }

    private void handleMixingItemClick(RechargeMixingAreaVo data, ThirdPayInfo payInfo, String payUrl, AnalyticsConstants.AnalyticsParams analyticsParams) {
        if (data == null) {
            return;
        }

        if (data.newBonus == null && data.vip == null && data.svip == null && data.chargeItem == null) {
            // 所有功能点都不需要响应
            return;
        }

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        // One handler serves every payment started below, so a success from any of them triggers
        // the reload.
        PaySuccessHandler callback = this.createPayCallback();

        // Each non-null part starts its own payment, so one click can start several.
        if (data.newBonus != null) {
            RechargePayHelper.payForCard(this, data.newBonus, payInfo, payUrl, analyticsParams, callback);
        }
        if (data.vip != null) {
            RechargePayHelper.payForSvip(this, data.vip, payInfo, payUrl, analyticsParams, callback);
        }
        if (data.svip != null) {
            RechargePayHelper.payForSvip(this, data.svip, payInfo, payUrl, analyticsParams, callback);
        }
        if (data.chargeItem != null) {
            RechargePayHelper.payForChargeItem(this, data.chargeItem, payInfo, payUrl, analyticsParams, callback);
        }
    }

    /**
     * Null or unsuccessful results change nothing.
     */
    private void onPayResult(PayUtils.PaySuccessResult result) {
        if (result == null || !result.isPaySuccess() ) {
            return;
        }
        // 支付成功后重新加载
        viewModel.reload();
    }

    @Override
    public String getPageId() {
        return "100805";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_shop;
    }

    @Override
    public void initView() {
        // super.onCreate calls this: the view model is made here, before the views use it.
        viewModel = getViewModel(SubscribeShopViewModel.class);
        WindowInsetsHelper.applyInsetsExtendHeight(binding.subscribeShopHeader, true);

        binding.back.setOnClickListener(this::onBackClick);
        binding.back.bringToFront();


        tabAdapter = new SubscribeShopTabAdapter(this);
        tabAdapter.setTabClickListener(this::selectTab);
        binding.tabList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.tabList.setAdapter(tabAdapter);
        int itemGap = DensityUtils.dpToPx(7);
        binding.tabList.addItemDecoration(new SimpleHGapItemDecorator(itemGap, itemGap * 2, itemGap));


        // The two trailing callbacks both prefetch by page type.
        pageAdapter = new SubscribeShopPageAdapter(
                this,
                this::handleMixingItemClick,
                this::requestPageByType,
                this::requestPageByType);
        binding.pagePager.setAdapter(pageAdapter);
        // Keeps one page on each side alive, the same neighbours preloadAdjacentPages requests.
        binding.pagePager.setOffscreenPageLimit(1);


        binding.pagePager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
            @Override
            public void onPageScrollIdle(int state) {
                // Preloads once a swipe settles.
                schedulePreload();
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The view model learns the new tab first; then the tab and page adapters update,
                // then the neighbour pages are requested.
                viewModel.switchTab(position);
                tabAdapter.setSelectedIndex(position);
                pageAdapter.setCurrentPosition(position);
                preloadAdjacentPages(position);
            }
        });


        errorView = new ErrorContentView(binding.activityErrorContent, this::requestShopData);
        // With this activity as owner, LiveData delivers state only while the activity is at least
        // started.
        viewModel.getState().observe(this, this::onShopDataChanged);
    }

    @Override
    protected ActivitySubscribeShopBinding bindView(View root) {
        return ActivitySubscribeShopBinding.bind(root);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when viewModel already exists; the load uses the intent's
        // types, then pending orders are resumed.
        viewModel.startLoad(getPageTypeExtra(), getTabTypeExtra());
        resumePayOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both resume paths retry the preload that runPendingPreload skipped while paused.
        schedulePreload();
    }

    @Override
    protected void onResumeFromPause() {
        super.onResumeFromPause();
        schedulePreload();
    }

    @Override
    protected void onDestroy() {
        // The handler is released first so no pay result reaches a destroyed screen. The order fix
        // runs only on a real finish, not a configuration change, and a queued preload is dropped.
        releasePayCallback();
        if (isFinishing()) {
            fixPendingOrder();
        }
        if (binding != null) {
            binding.pagePager.removeCallbacks(preloadRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected boolean useAsyncInflate() {
        return false;
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean useDarkStatusBarText() {
        return true;
    }
}
