/*
 * Runs the coin recharge screen. initView sets up a pay banner, a default banner stub, the
 * CoinShopViewModel and a balance helper. It then builds the charge-tips text, a two-column grid
 * of coin bundles and a horizontal row of pay ways, and subscribes to the view model's LiveData
 * last. When recharge-list updates arrive, a default bundle is picked, the grid is filled and a
 * delayed relayout is scheduled. When pay-way updates arrive, the row is filled and its group is
 * shown only when more than one way exists. Posted and scroll callbacks reach the activity through
 * weak references and re-check validity first.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.PayInstanceManager;
import com.fenberen.pay.base.PayManager;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsConstants.AnalyticsParams;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.bookread.text.readfile.PayInfoSubModuleAdapter;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfo2Adapter;
import com.tormelin.common.recharge.RechargeRemainHelper;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.taghandler.HtmlTagHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.NestedScrollViewScrollChangeListener;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.reader.coinshop.CoinBundleItemAdapter;
import com.tormelin.reader.coinshop.CoinShopDefaultBannerStub;
import com.tormelin.reader.pay.PayBannerHelper;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.viewmodel.CoinShopViewModel;
import com.tormelin.shop.PayWayState;
import com.tormelin.widgets.ViewPager2Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

import com.tormelin.reader.activity.CloseAction;
import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActCoinShopLayoutBinding;

/**
 * Holds the adapters and helpers built in initView; binding is inherited from the base class and
 * may be null, which the small view helpers check.
 */
public class CoinShopActivity extends BaseViewModelActivity<ActCoinShopLayoutBinding> {
    /**
     * Grid adapter for coin bundles; the span-size lookup and pickDefaultRechargeItem also read
     * it, the latter to keep the current selection across reloads.
     */
    private PayCoinBundleAdapter coinBundleAdapter;

    /**
     * Pay-way adapter; it only receives data when the view model reports more than one pay way.
     */
    ThirdPayInfo2Adapter payWayAdapter;

    /**
     * Requests the remaining balance at start, receives activity results, and is dismissed and
     * cleared in onDestroy.
     */
    RechargeRemainHelper rechargeHelper;

    private CoinShopDefaultBannerStub coinShopStub;

    /**
     * Zero until onCreate stamps it; onResume subtracts it to report load time.
     */
    private long openTimeMillis = 0;

    private CoinShopViewModel viewModel;

    /**
     * Asks the pay instance manager to resume Google and Huawei orders; any Throwable is logged
     * and swallowed, so a payment SDK failure does not propagate. Called at the end of initView
     * and from the charge-tips link with id 1.
     */
    private void resumePayOrders() {
        try {
            PayInstanceManager manager = PayInstanceManager.INSTANCE;

            manager.googleOrderResume();
            manager.huaWeiOrderResume();
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    private void setPayWayGroupVisible(boolean visible) {
        if (binding != null) {
            binding.groupPayWay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses this activity as lifecycle owner, so callbacks stop after destroy; the weak reference
     * is passed on to work that is posted later.
     */
    private void observeViewModel() {
        WeakReference<CoinShopActivity> reference = new WeakReference<>(this);
        viewModel.getRechargeList().observe(this, data -> onCoinItemsLoaded(reference, data));
        viewModel.getState().observe(this, data -> onPayWaysLoaded(reference, data));
        viewModel.getEmpty().observe(this, registered -> onLoadingChanged(registered));
    }

    /**
     * Maps a missing or empty "paysource" extra to an empty string, so loadData and requestRemain
     * never receive null.
     */
    private String getPaySource() {
        String value = getIntent().getStringExtra("paysource");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Defers relayoutCoinItems to a UI-thread post; the runnable holds only a weak reference and
     * does nothing if the activity is gone or invalid by then.
     */
    private void postCoinItemsRelayout() {
        WeakReference<CoinShopActivity> reference = new WeakReference<>(this);

        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                CoinShopActivity activity = reference.get();
                if (ActivityChecker.isInvalid(activity))
                    return;

                activity.relayoutCoinItems();
            }
        });
    }

    private void relayoutCoinItems() {
        if (binding == null)
            return;

        RecyclerViewHelper.refreshLayout(binding.coinItems);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_coin_shop_layout;
    }

    /**
     * Order matters here. The view model must exist before observeViewModel runs. Both adapters
     * must exist before observers fire, because LiveData delivers an already-set value on observe,
     * and onCoinItemsLoaded and onPayWaysLoaded use the adapters without null checks.
     */
    @Override
    public void initView() {
        new PayBannerHelper(findViewById(R.id.group_pay_banner)).bind(this);
        View stub = findViewById(R.id.default_coin_shop_stub);
        coinShopStub = new CoinShopDefaultBannerStub((AsyncViewStub) stub);

        viewModel = getViewModel(CoinShopViewModel.class);
        viewModel.setActivity(this);
        // Book id and pay source are empty strings when their extras are missing.
        viewModel.loadData(getBookId(), getPaySource());

        PayViewModel payViewModel = getViewModel(PayViewModel.class);
        {
            // Balance is requested for the same book and source that were passed to loadData.
            rechargeHelper = new RechargeRemainHelper(this);
            rechargeHelper.requestRemain(getBookId(), getPaySource());
        }

        setupChargeTips();
        setupCoinItems();
        setupPayWays();

        observeViewModel();
        resumePayOrders();
    }

    /**
     * Same empty-string normalisation as getPaySource, applied to the "bookid" extra.
     */
    private String getBookId() {
        String value = getIntent().getStringExtra("bookid");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Chooses the bundle to select after a reload. If the adapter is selectable and has a
     * selection, the same position is kept: with old items [A,B,C], B selected, and new data of
     * size 3, it returns data.get(1) even if that object differs. Otherwise it returns the first
     * non-null item whose newBonus, vip or svip part has isDefault set. It returns null for null
     * or empty data, or when no item is marked default.
     */
    private RechargeMixingAreaVo pickDefaultRechargeItem(List<RechargeMixingAreaVo> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        if (coinBundleAdapter != null && coinBundleAdapter.isSelectable() && coinBundleAdapter.getSelectedItems() != null && !coinBundleAdapter.getSelectedItems().isEmpty()) {
            RechargeMixingAreaVo vo = coinBundleAdapter.getSelectedItems().get(0);
            int index = vo != null ? coinBundleAdapter.getItems().indexOf(vo) : -1;
            // The old position is reused only when the old selection was found and still fits
            // inside the new list.
            if (vo != null && index != -1 && index < data.size())
                return data.get(index);
        }

        for (RechargeMixingAreaVo vo : data) {
            if (vo == null)
                continue;

            if ((vo.newBonus != null && vo.newBonus.isDefault) || (vo.vip != null && vo.vip.isDefault) || (vo.svip != null && vo.svip.isDefault))
                return vo;
        }

        return null;
    }

    private void selectPayWay(ThirdPayInfo payWay) {
        if (payWayAdapter == null)
            return;

        payWayAdapter.setSelectItem(payWay);
        payWayAdapter.notifyDataSetChanged();
    }

    /**
     * A boolean resource decides visibility. LinkMovementMethod makes the HTML links clickable,
     * and the tag handler routes tagged clicks to onChargeTipsAction with an id.
     */
    private void setupChargeTips() {
        boolean showTips = ResourceUtils.getBoolean(R.bool.coin_shop_use_charge_tips);
        binding.chargeTips.setVisibility(showTips ? View.VISIBLE : View.GONE);
        binding.chargeTips.setMovementMethod(LinkMovementMethod.getInstance());

        // Each occurrence of one hex colour in the HTML string is swapped for another before
        // parsing.
        binding.chargeTips.setText(Html.fromHtml(getResources().getString(R.string.coin_shop_charge_tips).replace("#4e9fff", "#ff2122"), null, new HtmlTagHandler((view, id) -> onChargeTipsAction(view, id))));
    }

    /**
     * Builds the coin grid with 10dp gaps, 15dp outer edges and two spans.
     */
    private void setupCoinItems() {
        final int gap = DensityUtils.dp2px(10f);
        final int edge = DensityUtils.dp2px(15f);
        // One item view type gets only a top gap, with no side or bottom offsets; every other type
        // uses the superclass edge/gap layout.
        SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(edge, gap, edge) {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
                if (vh.getItemViewType() == 1000012) {
                    outRect.top = gap;
                    outRect.bottom = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        // Vertical spacing is set equal to the horizontal gap.
        decorator.setVerticalGap(gap);
        binding.coinItems.addItemDecoration(decorator);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        final CoinBundleItemAdapter bundleItemAdapter = new CoinBundleItemAdapter(new CoinBundleItemAdapter.ClickHandler() {
            @Override
            public void onBundleClick(PayCoinBundleAdapter.BundleHolder viewHolder, RechargeMixingAreaVo bundle, AnalyticsParams curExParam) {
                onCoinItemPay(viewHolder, bundle, curExParam);
            }
        });

        // bundleItemAdapter and coinBundleAdapter refer to each other; setAdapter closes the loop
        // once both exist.
        coinBundleAdapter = new PayCoinBundleAdapter(this, bundleItemAdapter, layoutManager, true);
        bundleItemAdapter.setAdapter(coinBundleAdapter);
        coinBundleAdapter.setCardStyle(1);
        ViewPager2Utils.setRecycledPool(binding.coinItems, PayInfoSubModuleAdapter.class);

        binding.coinItems.setAdapter(coinBundleAdapter);
        binding.coinItems.setLayoutManager(layoutManager);

        {
            // Items the adapter reports as special take every span. With 2 spans, a special item
            // fills a row and a normal one takes half.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RechargeMixingAreaVo bean = getCoinBundleAdapter(CoinShopActivity.this).getItem(position);
                    int spanCount = layoutManager.getSpanCount();
                    if (getCoinBundleAdapter(CoinShopActivity.this).isSpecialItem(bean)) {
                        return spanCount;
                    }
                    return 1;
                }
            });

            WeakReference<CoinShopActivity> reference = new WeakReference<CoinShopActivity>(this);
            // Each scroll of the outer view that comes to rest posts a grid relayout; the callback
            // holds the activity weakly and ignores invalid activities.
            NestedScrollViewScrollChangeListener.attach(binding.scrollMainRoot, new NestedScrollViewScrollChangeListener.ScrollCallback() {
                @Override
                public void onScrollStateChanged(NestedScrollViewScrollChangeListener.ScrollState state) {
                    if (state == NestedScrollViewScrollChangeListener.ScrollState.IDLE) {
                        CoinShopActivity activity = reference.get();
                        if (ActivityChecker.isInvalid(activity))
                            return;

                        scheduleCoinItemsRelayout(activity);
                    }
                }

                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
    }

    /**
     * Pay ways sit in a horizontal list with 16dp edges and 13dp gaps. Item clicks go to
     * onPayWayClick, and the group background is a top-to-bottom gradient from pale pink to white.
     */
    private void setupPayWays() {
        payWayAdapter = new ThirdPayInfo2Adapter(this);

        binding.payWays.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        int edge = DimensionUtils.dp2px(16f);
        int gap = DimensionUtils.dp2px(13f);

        binding.payWays.addItemDecoration(new SimpleHGapItemDecorator(edge, gap, edge));
        binding.payWays.setAdapter(payWayAdapter);

        payWayAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayWayClick(v);
            }
        });

        {
            binding.groupPayWay.setBackground(DrawableUtils.createGradientDrawable(this, new int[]{Color.parseColor("#ffe3e6"), 0xFFFFFFFF, 0xFFFFFFFF}, GradientDrawable.Orientation.TOP_BOTTOM));
        }
    }

    /**
     * Handles tag clicks from the charge tips: id 1 resumes orders, id 2 runs a close action, and
     * any other id is ignored.
     */
    private void onChargeTipsAction(View view, int id) {
        switch (id) {
            case 1://恢复订单
                resumePayOrders();
                break;
            case 2:
                executeNdAction(CloseAction.build());
                break;
        }
    }

    /**
     * Clicks are ignored until the view model is set; otherwise the bundle and its analytics
     * params go to startRecharge.
     */
    private void onCoinItemPay(PayCoinBundleAdapter.BundleHolder viewHolder, RechargeMixingAreaVo bundle, AnalyticsParams curExParam) {
        CoinShopViewModel model = viewModel;
        if (model == null)
            return;

        model.startRecharge(bundle, curExParam);
    }

    /**
     * Reads the ThirdPayInfo stored in the view tag. Clicking the already selected way only
     * records the click. Choosing another way goes through the view model rather than the adapter.
     * The click is tracked on both paths.
     */
    @SensorsDataInstrumented
    private void onPayWayClick(View view) {
        ThirdPayInfo payInfo = (ThirdPayInfo) view.getTag(R.id.style_click_wrap_data);
        if (payWayAdapter.isSelected(payInfo)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        viewModel.selectPayWay(payInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The default is picked before the data is replaced, because pickDefaultRechargeItem looks up
     * the old selection's position in the old items. A relayout is then scheduled 300 ms later.
     */
    private void onCoinItemsLoaded(WeakReference<CoinShopActivity> reference, List<RechargeMixingAreaVo> data) {
        RechargeMixingAreaVo defaultItem = pickDefaultRechargeItem(data);

        coinBundleAdapter.setDataArray(data);
        coinBundleAdapter.setSelectItem(defaultItem);

        UiThreadHelper.postDelayed(getActivity(), new DelayedCoinItemsRefresh(this, reference), 300L);
    }

    /**
     * The group is shown only for two or more ways. With zero or one, the adapter keeps its
     * previous data and the group is hidden.
     */
    private void onPayWaysLoaded(WeakReference<CoinShopActivity> reference, PayWayState data) {
        List<ThirdPayInfo> payEntities = data.getPayWays();
        if (payEntities.size() > 1) {
            payWayAdapter.setDataArray(payEntities);
            payWayAdapter.setSelectItem(data.getSelectedPayWay());

            CoinShopActivity activity = reference.get();
            if (ActivityChecker.isInvalid(activity))
                return;

            activity.setPayWayGroupVisible(true);
        } else {
            CoinShopActivity activity = reference.get();
            if (ActivityChecker.isInvalid(activity))
                return;

            activity.setPayWayGroupVisible(false);
        }
    }

    /**
     * bindData gets a non-null marker only when the flag is TRUE; false and null both pass null.
     */
    private void onLoadingChanged(Boolean registered) {
        if (coinShopStub == null)
            return;

        coinShopStub.bindData(Boolean.TRUE.equals(registered) ? new Object() : null);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public String getPageId() {
        return "100021";
    }

    protected ActCoinShopLayoutBinding inflateBinding(View view) {
        return ActCoinShopLayoutBinding.bind(view);
    }

    /**
     * Results go to rechargeHelper after the base class handles them, unless onDestroy has already
     * cleared it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rechargeHelper != null)
            rechargeHelper.handlePayResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The timestamp is taken before super.onCreate, so the base class's creation work counts
        // toward the reported load time.
        openTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    /**
     * Entry point for the scroll callback and DelayedCoinItemsRefresh; it posts the relayout
     * rather than running it immediately.
     */
    static void scheduleCoinItemsRelayout(CoinShopActivity activity) {
        activity.postCoinItemsRelayout();
    }

    static void relayoutCoinItemsIfAlive(CoinShopActivity activity) {
        activity.relayoutCoinItems();
    }

    /**
     * Lets the span lookup read the adapter; the field stays null until setupCoinItems assigns it.
     */
    static PayCoinBundleAdapter getCoinBundleAdapter(CoinShopActivity activity) {
        return activity.coinBundleAdapter;
    }

    /**
     * Clearing rechargeHelper makes later onActivityResult calls skip it. Pending orders are fixed
     * only when the activity is finishing, not when it is destroyed for a configuration change.
     */
    @Override
    protected void onDestroy() {
        if (rechargeHelper != null) {
            rechargeHelper.dismissRemainDialog();
            rechargeHelper = null;//清除引用
        }

        if (isFinishing())
            fixPendingOrders();

        super.onDestroy();
    }

    /**
     * Exceptions from the order fix are logged, not rethrown, so onDestroy still reaches
     * super.onDestroy.
     */
    private void fixPendingOrders() {
        try {
            PayManager.orderFixService("2");
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The inherited isUpLoadTime flag makes the report happen once per instance. The first
        // resume sends the milliseconds since openTimeMillis; for example, created at 1000 and
        // resumed at 1450 gives 450.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            long currentTimeMillis = System.currentTimeMillis();
            Analytics.reportLoadTime(40000011L, 7, (currentTimeMillis - openTimeMillis));
        }
    }
}
