/*
 * Builds and refreshes the recharge area of the subscribe shop once its async stub has inflated.
 * onViewCreated binds the layout and sets up the tips, rules, banner, a two-column coin grid and a
 * horizontal pay-way row. onBindData then fills the pay ways first, the coin bundles second and
 * the rules last. The coin list is filtered by the pay way chosen in bindPayWays, so that order
 * matters. selectedPayInfo and the unfiltered mixingAreaList persist between binds, so a pay-way
 * tap can refilter the coins without new data.
 */
package com.tormelin.reader.coinshop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenberen.pay.base.PayInstanceManager;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.beandata.pay.Response_3733;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.bookread.text.readfile.PayInfoSubModuleAdapter;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfo2Adapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.taghandler.HtmlTagHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.NestedScrollViewScrollChangeListener;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.pay.shop.PayCoinBundleData;
import com.tormelin.reader.pay.PayBannerHelper;
import com.tormelin.reader.pay.adapter.RuleAdapter;
import com.tormelin.reader.subscribe.SubscribePage;
import com.tormelin.widgets.ViewPager2Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.LayoutSubscribeShopChargeAreaBinding;
import support.SupportConfig;

/**
 * isDataValid rejects a page whose load failed or that has no response, while onBindData itself
 * repeats only the null checks.
 */
public class RechargeAreaSection extends AsyncLoadResult<RechargeAreaSection.PageStateHolder> {
    private final int pageType;
    private final PayCoinClickListener itemClickListener;
    private final CountdownEndListener countdownEndListener;
    /**
     * The pay way currently in use. bindPayWays or a tap sets it, and it is cleared when no pay
     * ways arrive. It drives the coin filter and keeps the user's pick across rebinds.
     */
    private ThirdPayInfo selectedPayInfo;
    private PayCoinBundleAdapter coinAdapter;
    private ThirdPayInfo2Adapter payWayAdapter;
    private RuleAdapter rulesAdapter;
    /**
     * The unfiltered mixing areas from the last bind, which are filtered again whenever the pay
     * way changes.
     */
    private List<RechargeMixingAreaVo> mixingAreaList = new ArrayList<>();
    /**
     * Never null, because onBindData replaces a null paySource with an empty string before it
     * reaches the click listener.
     */
    private String paySource = "";
    /**
     * Set on the first countdown end so the end listener fires only once. A tick with time left
     * clears it again, so a later countdown can report.
     */
    private boolean countdownFinished;
    private LayoutSubscribeShopChargeAreaBinding binding;
    /**
     * A rounded-top background built in onViewCreated and applied only while coin items exist.
     */
    private Drawable headerBackground;

    public RechargeAreaSection(AsyncViewStub asyncViewStub, int pageType, PayCoinClickListener rechargeItemClickListener, CountdownEndListener countdownEndListener) {
        super(asyncViewStub);
        this.pageType = pageType;
        this.itemClickListener = rechargeItemClickListener;
        this.countdownEndListener = countdownEndListener;
    }

    /**
     * The radius array gives 24dp to its first four entries and 0 to its last four before going
     * through DrawableUtils.resolveRadii.
     */
    private void createHeaderBackground(@NonNull Context context) {
        int radius = com.tormelin.frame.DensityUtils.dpToPx(24f);
        GradientDrawable drawable = DrawableUtils.getGradientDrawable(context, ContextCompat.getColor(context, 2131100960), 0);
        float round = radius;
        drawable.setCornerRadii(DrawableUtils.resolveRadii(new float[]{
                round, round, round, round, 0, 0, 0, 0
        }));

        headerBackground = drawable;
    }

    /**
     * Filters the stored list for selectedPayInfo, so bindPayWays must run first. The first bundle
     * flagged as default becomes the selection, otherwise the first bundle does. Example: [A,
     * B(default), C(default)] selects B, and [A, B] with no flags selects A. An empty result hides
     * the grid, removes the background and passes a null selection.
     */
    private void bindMixingArea(List<RechargeMixingAreaVo> mixingAreaVoList) {
        if (mixingAreaVoList == null) {
            mixingAreaVoList = new ArrayList<>();
        }

        mixingAreaList = mixingAreaVoList;
        mixingAreaVoList = RechargePayHelper.filterMixingAreas(mixingAreaVoList, selectedPayInfo);

        List<RechargeMixingAreaVo> coinList = new ArrayList<>();
        RechargeMixingAreaVo defaultCoin = null;
        for (RechargeMixingAreaVo area : mixingAreaVoList) {
            RechargeMixingAreaVo coinBundle = toCoinBundle(area);
            // Areas with no recognised style or content are dropped instead of being shown.
            if (coinBundle == null) {
                continue;
            }

            coinList.add(coinBundle);
            if (defaultCoin == null && isDefaultItem(coinBundle)) {
                defaultCoin = coinBundle;
            }
        }

        boolean empty = coinList.isEmpty();
        if (defaultCoin == null && !empty) {
            defaultCoin = coinList.get(0);
        }

        binding.coinItems.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding.getRoot().setBackground(empty ? null : headerBackground);
        coinAdapter.setDataAndSelect(coinList, defaultCoin);
    }

    /**
     * Picks the selection in three steps: the previous pick matched by id, then the item flagged
     * as default, then the first item. The row is shown only when there is more than one choice,
     * so a single pay way is selected but hidden.
     */
    private void bindPayWays(List<ThirdPayInfo> infos) {
        if (infos == null) {
            infos = new ArrayList<>();
        }

        // With no pay ways, the selection is cleared, so the coin filter and the click listener
        // receive null.
        if (infos.isEmpty()) {
            selectedPayInfo = null;
            payWayAdapter.setDataArray(infos);
            binding.groupPayWay.setVisibility(View.GONE);
            return;
        }

        ThirdPayInfo defaultPay = findSelectedPayInfo(infos);
        if (defaultPay == null) {
            defaultPay = findDefaultPayInfo(infos);
        }

        if (defaultPay == null) {
            defaultPay = infos.get(0);
        }

        selectedPayInfo = defaultPay;
        payWayAdapter.setDataAndSelect(infos, defaultPay);
        binding.groupPayWay.setVisibility(infos.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void bindRules(List<Response_1030.Response_1030_Rule> data) {
        // Rules are skipped while initRules has not yet created the adapter.
        if (rulesAdapter != null) {
            rulesAdapter.setItems(data);
        }
    }

    /**
     * Items that are already bundles pass through unchanged. Other areas are wrapped with a group
     * whose type is 0 for plain charge cards and 1 for every other card type. Example: style 3
     * gives coinType 1000011 and group type 1.
     */
    private RechargeMixingAreaVo toCoinBundle(RechargeMixingAreaVo data) {
        if (data == null) {
            return null;
        }

        if (data instanceof PayCoinBundleData) {
            return data;
        }

        int coinType = getCoinStyleType(data);
        if (coinType == -1) {
            return null;
        }

        RechargeGroupVo group = new RechargeGroupVo();
        group.type = coinType == 0 ? 0 : 1;
        return new PayCoinBundleData(coinType, group, data);
    }

    /**
     * Returns the first non-null item flagged as default, or null.
     */
    private ThirdPayInfo findDefaultPayInfo(List<ThirdPayInfo> list) {
        for (ThirdPayInfo payInfo : list) {
            if (payInfo != null && payInfo.isDefault) {
                return payInfo;
            }
        }
        return null;
    }

    /**
     * Matches each item against the previous selection by pmId, then payId, then code. An empty id
     * skips that test, but code is always compared. So the first item with an equal code matches
     * even when its ids differ.
     */
    private ThirdPayInfo findSelectedPayInfo(List<ThirdPayInfo> list) {
        if (selectedPayInfo == null) {
            return null;
        }

        for (ThirdPayInfo payInfo : list) {
            if (payInfo == null) {
                continue;
            }

            if (!TextUtils.isEmpty(selectedPayInfo.pmId) && TextUtils.equals(selectedPayInfo.pmId, payInfo.pmId)) {
                return payInfo;
            }

            if (!TextUtils.isEmpty(selectedPayInfo.payId) && TextUtils.equals(selectedPayInfo.payId, payInfo.payId)) {
                return payInfo;
            }

            if (selectedPayInfo.code == payInfo.code) {
                return payInfo;
            }
        }
        return null;
    }

    /**
     * The tip text is shown only when the boolean resource allows it. One link colour in the HTML
     * string is swapped before parsing. LinkMovementMethod makes the tagged spans tappable, and
     * each tap reaches onChargeTipClick with its tag type.
     */
    private void initChargeTips(@NonNull Context context) {
        boolean showTips = ResourceUtils.getBoolean(2131034140);
        binding.chargeTips.setVisibility(showTips ? View.VISIBLE : View.GONE);
        binding.chargeTips.setMovementMethod(LinkMovementMethod.getInstance());
        binding.chargeTips.setText(Html.fromHtml(
                context.getString(2131952020).replace("#4e9fff", "#ff2122"),
                null,
                new HtmlTagHandler((view, type) -> onChargeTipClick(view, type))
        ));
    }

    /**
     * Sets up a two-span vertical grid with 15dp horizontal and 10dp vertical gaps. Nested
     * scrolling is off so that the outer chargeContentScroll does the scrolling.
     */
    private void initCoinItems(@NonNull Context context) {
        int hGap = DensityUtils.dpToPx(15);
        int vGap = DensityUtils.dpToPx(10);
        SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(hGap, vGap, hGap);
        itemDecoration.setVerticalGap(vGap);
        binding.coinItems.addItemDecoration(itemDecoration);
        binding.coinItems.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        // The item adapter reports taps to onCoinItemClick and is given a back reference to the
        // bundle adapter that hosts it.
        CoinBundleItemAdapter bundleItemAdapter = new CoinBundleItemAdapter((holder, item, params) -> onCoinItemClick(holder, item, params));
        coinAdapter = new PayCoinBundleAdapter(context, bundleItemAdapter, layoutManager, true);
        bundleItemAdapter.setAdapter(coinAdapter);
        // A tick with time left resets the finished flag. onEnd hides the countdown view and
        // reports only the first end after such a reset.
        CountdownView.CountdownListener<com.tormelin.commonlib.view.CustomCountDowView> countdownListener = new CountdownView.CountdownListener<com.tormelin.commonlib.view.CustomCountDowView>() {
            @Override
            public void onTick(com.tormelin.commonlib.view.CustomCountDowView countDownView, long time) {
                if (com.tormelin.frame.DensityUtils.isDestroyed(countDownView)) {
                    return;
                }

                if (time > 0) {
                    countdownFinished = false;
                }
            }

            @Override
            public void onEnd(com.tormelin.commonlib.view.CustomCountDowView countDownView) {
                if (com.tormelin.frame.DensityUtils.isDestroyed(countDownView)) {
                    return;
                }

                countDownView.setVisibility(View.GONE);
                if (!countdownFinished) {
                    countdownFinished = true;
                    if (countdownEndListener != null) {
                        countdownEndListener.onCountdownEnd(pageType);
                    }
                }
            }
        };
        coinAdapter.setCountDownListener(countdownListener);
        coinAdapter.setCardStyle(1);

        binding.coinItems.setLayoutManager(layoutManager);
        binding.coinItems.setAdapter(coinAdapter);

        // Items the bundle adapter treats as special take both columns, and all others take one.
        // Example: one special item followed by four normal ones gives one full-width row, then
        // two rows of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RechargeMixingAreaVo item = coinAdapter.getItem(position);
                if (coinAdapter.isSpecialItem(item)) {
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });
        coinAdapter.setCardStyle(1);
        ViewPager2Utils.setRecycledPool(binding.coinItems, PayInfoSubModuleAdapter.class);
    }

    /**
     * Pay ways sit in a single horizontal row with 16dp side gaps and 13dp vertical gaps.
     */
    private void initPayWays(@NonNull Context context) {
        int hGap = DensityUtils.dpToPx(16);
        int vGap = DensityUtils.dpToPx(13);
        binding.payWays.addItemDecoration(new SimpleHGapItemDecorator(hGap, vGap, hGap));
        binding.payWays.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        payWayAdapter = new ThirdPayInfo2Adapter(context);
        payWayAdapter.setItemClickListener(view -> onPayWayClick(view));
        binding.payWays.setAdapter(payWayAdapter);
    }

    /**
     * The rules list starts expanded and uses the colour resource for its content text.
     */
    private void initRules(@NonNull Context context) {
        binding.rules.setExpanded(true);
        rulesAdapter = new RuleAdapter(context);
        rulesAdapter.setContentColor(ContextCompat.getColor(context, 2131100937));
        binding.rules.setAdapter(rulesAdapter);
    }

    /**
     * The banner view is optional in the layout, so the helper is created only when the view is
     * found.
     */
    private void initBannerView(@NonNull View root) {
        View bannerView = root.findViewById(R.id.banner);
        if (bannerView != null) {
            new PayBannerHelper(bannerView).initView(root.getContext());
        }
    }

    /**
     * An area counts as default when its new-bonus, vip, svip or charge-item part is flagged,
     * checked in that order.
     */
    private boolean isDefaultItem(RechargeMixingAreaVo data) {
        CardInfo newBonus = data.newBonus;
        if (newBonus != null && newBonus.isDefault) {
            return true;
        }

        StoreSvipDto vip = data.vip;
        if (vip != null && vip.isDefault) {
            return true;
        }

        StoreSvipDto svip = data.svip;
        if (svip != null && svip.isDefault) {
            return true;
        }

        ChargeItem_3707 chargeItem = data.chargeItem;
        return chargeItem != null && chargeItem.isDfault;
    }

    /**
     * Tag type 1 resumes pending orders and type 2 runs the support service action. Other types do
     * nothing.
     */
    private void onChargeTipClick(View view, int itemType) {
        if (itemType == 1) {
            resumePendingOrders();
            return;
        }

        if (itemType == 2) {
            com.tormelin.commonlib.common.ActionUtils.handleAction(view, SupportConfig.getServiceAction());
        }
    }

    /**
     * Sends the pay way and paySource that are current at tap time together with the tapped item.
     */
    private void onCoinItemClick(PayCoinBundleAdapter.BundleHolder holder, RechargeMixingAreaVo data, AnalyticsConstants.AnalyticsParams params) {
        if (itemClickListener != null) {
            itemClickListener.onPayCoinSelected(data, selectedPayInfo, paySource, params);
        }
    }

    /**
     * Every exit, including the early returns for a missing tag or an already selected pay way,
     * still calls trackViewOnClick.
     */
    @SensorsDataInstrumented
    private void onPayWayClick(View view) {
        Object tag = view.getTag(R.id.style_click_wrap_data);
        if (!(tag instanceof ThirdPayInfo)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        ThirdPayInfo payInfo = (ThirdPayInfo) tag;
        if (payWayAdapter.isSelected(payInfo)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Switching pay way refilters the stored areas, scrolls the content back to the top and
        // schedules a delayed refresh of the visible coin cards.
        selectedPayInfo = payInfo;
        payWayAdapter.setSelectItem(payInfo);
        payWayAdapter.notifyDataSetChanged();
        bindMixingArea(mixingAreaList);
        binding.chargeContentScroll.scrollTo(0, 0);
        scheduleCoinItemsReload();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs only while the binding exists and the section is visible, and then refreshes only the
     * coin cards on screen.
     */
    private void reloadCoinItems() {
        if (binding == null || !isViewVisible()) {
            return;
        }

        RecyclerViewHelper.refreshVisibleItems(binding.coinItems);
    }

    /**
     * Maps the style to a card type: 1 gives 0, 2 gives 1000010, and 3 to 5 give 1000011. Any
     * other style falls back to the parts that are present: new bonus first, then vip or svip,
     * then a charge item. An area with none of these gives -1 and is dropped.
     */
    private int getCoinStyleType(RechargeMixingAreaVo data) {
        int coinType;
        switch (data.style) {
            case 1: {
                coinType = 0;
                break;
            }

            case 2: {
                coinType = 1000010;
                break;
            }

            case 3:
            case 4:
            case 5: {
                coinType = 1000011;
                break;
            }

            default: {
                if (data.newBonus != null) {
                    coinType = 1000010;
                } else if (data.vip != null || data.svip != null) {
                    coinType = 1000011;
                } else if (data.chargeItem != null) {
                    coinType = 0;
                } else {
                    coinType = -1;
                }
                break;
            }
        }
        return coinType;
    }

    /**
     * Asks the shared pay manager to resume pending orders for both payment channels. Any
     * throwable is logged and swallowed.
     */
    private void resumePendingOrders() {
        try {
            PayInstanceManager payManager = PayInstanceManager.INSTANCE;
            payManager.googleOrderResume();
            payManager.huaWeiOrderResume();
        } catch (Throwable tr) {
            LogUtils.printThrowable(tr);
        }
    }

    private final Runnable refreshRunnable = () -> reloadCoinItems();
    /**
     * Debounces coin refreshes by 300ms. It is called when scrolling becomes idle and after a
     * pay-way switch.
     */
    private void scheduleCoinItemsReload() {
        if (binding == null) {
            return;
        }
        // 同一个 Runnable 先移除再提交一份，可以保证滚动稳定后只刷新一次。
        com.tormelin.frame.UiThreadHelper.removeCallbacks(binding.coinItems, refreshRunnable);
        com.tormelin.frame.UiThreadHelper.postDelayed(binding.coinItems, refreshRunnable, 300L);
    }

    @Override
    protected void onBindData(View view, PageStateHolder pageState) {
        if (pageState == null || pageState.pageState == null || pageState.pageState.response == null) {
            return;
        }

        Response_3733 subscribePage = pageState.pageState.response;
        paySource = subscribePage.paySource != null ? subscribePage.paySource : "";
        bindPayWays(subscribePage.payInfoList);
        bindMixingArea(subscribePage.mixingArea);
        bindRules(subscribePage.rules);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        if (binding != null) {
            RecyclerViewHelper.refreshVisibleItems(binding.coinItems);
        }
    }

    @Override
    protected void onViewCreated(@NonNull View itemView) {
        binding = LayoutSubscribeShopChargeAreaBinding.bind(itemView);
        createHeaderBackground(itemView.getContext());
        initChargeTips(itemView.getContext());
        initRules(itemView.getContext());
        initBannerView(itemView);
        initCoinItems(itemView.getContext());
        initPayWays(itemView.getContext());

        // Only the change to IDLE matters: each idle state schedules one debounced refresh, and
        // raw scroll offsets are ignored.
        NestedScrollViewScrollChangeListener.attach(binding.chargeContentScroll, new NestedScrollViewScrollChangeListener.ScrollCallback() {
            @Override
            public void onScrollStateChanged(NestedScrollViewScrollChangeListener.ScrollState state) {
                if (state == NestedScrollViewScrollChangeListener.ScrollState.IDLE) {
                    scheduleCoinItemsReload();
                }
            }

            @Override
            public void onScrollChanged(int nowX, int nowY, int oldX, int oldY) {

            }
        });
    }

    @Override
    protected boolean isDataValid(PageStateHolder data) {
        return data != null
                && data.pageState != null
                && !data.pageState.loadError
                && data.pageState.response != null;
    }

    /**
     * Receives the tapped bundle with the pay way and paySource that were current at tap time.
     */
    public interface PayCoinClickListener {
        void onPayCoinSelected(RechargeMixingAreaVo item, ThirdPayInfo payInfo, String paySource, AnalyticsConstants.AnalyticsParams params);
    }

    /**
     * Called with this section's pageType when a coin card countdown ends.
     */
    public interface CountdownEndListener {
        void onCountdownEnd(int pageType);
    }

    /**
     * Wraps the subscribe page so it can serve as the base class's data type.
     */
    public static final class PageStateHolder {
        public final SubscribePage pageState;

        public PageStateHolder(SubscribePage pageState) {
            this.pageState = pageState;
        }
    }
}
