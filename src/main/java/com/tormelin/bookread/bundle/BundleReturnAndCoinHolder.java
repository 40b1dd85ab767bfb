/*
 * Builds a purchase panel pinned to the bottom of a parent container. It shows a discount bundle
 * card, a coin package, or both, with an optional row of payment methods and one buy button.
 * bindView feeds the two child holders, the title and the pay list. Choosing a payment method
 * reprices the items and runs showCoinInfo/showBundleInfo again. The buy button builds an action
 * from the bundle card if there is one, otherwise from the coin item. binding and the child
 * holders exist only after onViewInflated runs initViewsAndListeners, so the show methods and
 * listeners depend on inflation having happened. Exposure is reported from onBindData.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleReturnDialogLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfoProviderHelper;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInCoinDialogAdapter;
import com.tormelin.common.recharge.RechargeRemainHelper;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BundleReturnAndCoinHolder extends AsyncViewStubHolder<ShelfPopBundleAndCoinData> {
    /**
     * Container that receives the inflated panel in onViewInflated, added at the bottom with full
     * width.
     */
    private ViewGroup rootParent;
    private BundleReturnDialogLayoutBinding binding;
    private BundleReturnDialogBundleViewHolder bundleHolder;
    private BundleReturnDialogCoinViewHolder coinHolder;
    private ThirdPayInfoInCoinDialogAdapter payWayAdapter;
    private View.OnClickListener closeListener;
    /**
     * Replaced only by a showPayWays call whose list has two or more entries, so a shorter list
     * hides the row but leaves the previous list here; the buy button searches this list by code.
     */
    public ArrayList<ThirdPayInfo> payWayList = new ArrayList<>();
    /**
     * Overwritten by every showBundleInfo/showCoinInfo call, so when both items are bound the
     * coin's value wins, because bindView shows the coin second.
     */
    public String paySource;
    private Context context;

    public BundleReturnAndCoinHolder(FragmentActivity activity, ViewGroup rootParent) {
        super(activity, R.layout.bundle_return_dialog_layout);
        this.context = activity;
        this.rootParent = rootParent;
    }

    /**
     * Element id used by both exposure trackers; the buy action passes the same constant directly.
     */
    private final SaConst.Element element = SaConst.ELEMENT_100400;

    /**
     * 获取当前显示中View的倒计时时间（优先bundle）
     */
    private int getLeftTime() {
        // Returns 0 until the layout is inflated; after that, a visible bundle card supplies the
        // countdown, otherwise the coin holder does.
        int leftTime = 0;
        if (binding == null)
            return leftTime;
        if (bundleHolder.isViewVisible()) {
            leftTime = bundleHolder.getLeftTime();
        }else {
            leftTime = coinHolder.getLeftTime();
        }
        return leftTime;
    }

    /**
     * 获取当前显示中View的弹出元素上报参数（优先bundle）
     */
    private String getEleSensorsData() {
        // Picks the item from the bound data rather than from what is visible: the bundle item
        // first, then the coin item, and an empty string when neither exists. The two getters
        // below follow the same order.
        if (data == null)
            return "";
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.eleSensorsData;
        }
        if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.eleSensorsData;
        }
        return "";
    }
    /**
     * 获取当前显示中View的sensorsData（优先bundle）
     */
    private String getSensorsData() {
        if (data == null)
            return "";
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.sensorsData;
        }
        if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.sensorsData;
        }
        return "";
    }

    /**
     * 获取当前显示中View的rechargeSensorsData（优先bundle）
     */
    private String getRechargeSensorsData() {
        if (data == null)
            return "";
        if (data.bundleData != null && data.bundleData.item != null) {
            return data.bundleData.item.rechargeSensorsData;
        }
        if (data.coinData != null && data.coinData.item != null) {
            return data.coinData.item.rechargeSensorsData;
        }
        return "";
    }

    /**
     * Needs binding to be set already; creates the child holders over the two stubs in the dialog
     * layout.
     */
    private void initViewsAndListeners() {
        bundleHolder = new BundleReturnDialogBundleViewHolder(binding.bundleReturnDialogTypeBundle);
        coinHolder = new BundleReturnDialogCoinViewHolder(binding.bundleReturnDialogCoin);
        // 支付方式列表
        payWayAdapter = new ThirdPayInfoInCoinDialogAdapter(getContext2());
        binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dpToPx(20)));
        binding.payWay.setAdapter(payWayAdapter);

        //----------------------------支付方式选择----------------------------
        // 支付方式：当选中支付方式时。重新计算金额
        payWayAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 拿到用户选中支付方式
                ThirdPayInfo selectThirdPayInfo = (ThirdPayInfo) view.getTag(R.id.style_click_wrap_data);
                // The chosen pay info is stored as a tag on the clicked item; the whole adapter is
                // refreshed so the old selection's highlight is cleared.
                payWayAdapter.setSelectItem(selectThirdPayInfo);
                payWayAdapter.notifyDataSetChanged();
                // 根据用户选中的金币方式设置正确的展示金额
                ChargeItem_3707 data = coinHolder.getChargeItem();
                if (data != null) {
                    // The coin item is modified in place, then rebound so the holder and the
                    // button text show the price for the new pay method.
                    CoinDataHelper.applyPayInfoToChargeItemInPlace(data, selectThirdPayInfo);
                    showCoinInfo(data, paySource);
                }
                // When both items exist, both are repriced; the bundle runs second, so the button
                // ends up showing the bundle price. The card is rebuilt by the helper rather than
                // edited in place.
                Response_3708.CardInfo tipsInfo = bundleHolder.getCardInfo();
                if (tipsInfo != null) {
                    Response_3708.CardInfo modifiedCardInfo = CoinDataHelper.applySelectedPayToCardInfo(selectThirdPayInfo, tipsInfo);
                    showBundleInfo(modifiedCardInfo, paySource);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //----------------------------关闭弹窗----------------------------
        binding.closeIm.setImageDrawable(GradientDrawableFactory.tintDrawableRes(binding.getRoot().getContext(), Color.WHITE, R.drawable.close_icon_square));
        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (closeListener != null)
                    closeListener.onClick(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //----------------------------关闭弹窗end----------------------------

        //----------------------------开始购买----------------------------
        binding.doBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Response_3708.CardInfo cardInfo = bundleHolder.getCardInfo();
                ChargeItem_3707 coinInfo = coinHolder.getChargeItem();
                // With nothing bound there is nothing to buy, so only the click is tracked.
                if (cardInfo == null && coinInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The bundle card's code takes priority. For example, with code 3 the first entry
                // in payWayList whose code is 3 is passed on; if none matches, null is passed.
                int code = cardInfo != null ? cardInfo.code : coinInfo.code;
                // 拿到用户选中支付方式
                ThirdPayInfo selectThirdPayInfo = null;
                if (payWayList != null) {
                    for(ThirdPayInfo payInfo : payWayList) {
                        if (payInfo.code == code) {
                            selectThirdPayInfo = payInfo;
                            break;
                        }
                    }
                }
                String action;
                if (cardInfo != null)
                    action = CoinDataHelper.buildCardInfoPayAction(cardInfo,paySource,selectThirdPayInfo, SaConst.ELEMENT_100400);
                else
                    action = CoinDataHelper.buildChargeItemPayAction(coinInfo,paySource,selectThirdPayInfo, SaConst.ELEMENT_100400);
                // 触发发起支付前先隐藏充值剩余金币描述
                RechargeRemainHelper.hideRemainInReader(view);
                // An empty action starts nothing, but the click is still reported below.
                if (!TextUtils.isEmpty(action)) {
                    ActionFactory.startActionFromView(view, action);
                }
                // Reported as a click, not an exposure.
                trackBundleView(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 上报充值弹窗元素曝光或者点击事件
     * @param isExposure true:曝光 false:点击
     */
    private void trackBundleView(boolean isExposure) {
        if (binding == null)
            return;
        // Does nothing before inflation, because the exposure is tied to the root view.
        int leftTime = getLeftTime();
        AnalyticsHelper.trackElementExposure(binding.getRoot(),
                BookChapterInfoProviderHelper.fromActivity(getActivity()),
                leftTime,getEleSensorsData(),getSensorsData(),element.id,isExposure);
    }
    /**
     * Reads binding.getRoot() without a null check; its only caller is onBindData, which runs once
     * data is bound.
     */
    private void trackRechargeExposure(){
        AnalyticsHelper.reportRechargeExposure(binding.getRoot(),
                BookChapterInfoProviderHelper.fromActivity(getActivity()),
                getLeftTime(),getRechargeSensorsData(),element.id);
    }

    /**
     * When both items are present, the coin block runs last, so the coin's title, paySource and
     * pay list replace the bundle's. A coin list with one entry hides the row even if the bundle's
     * list showed it.
     */
    @Override
    protected void bindView(View contentView, ShelfPopBundleAndCoinData data) {
        // 页面数据显示
        if (data.bundleData != null) {
            showBundleInfo(data.bundleData.item, data.bundleData.paySource);
            setTitle(data.bundleData.title);
            showPayWays(data.bundleData.payInfoList);
        }
        if (data.coinData != null) {
            showCoinInfo(data.coinData.item, data.coinData.paySource);
            setTitle(data.coinData.title);
            showPayWays(data.coinData.payInfoList);
        }
    }

    /**
     * cardInfo is dereferenced for the price text, so it must not be null. The theme is reapplied
     * on each call. The button text is the localized price with every integer run enlarged 1.5
     * times.
     */
    public void showBundleInfo(Response_3708.CardInfo cardInfo, String paySource) {
        this.paySource = paySource;
        bundleHolder.bindData(cardInfo);
        applyTheme(context);
        SpanHelper.SpanStyle spanStyle = new SpanHelper.SpanStyle();
        spanStyle.styleType = 1;
        spanStyle.relativeSize = 1.5f;
        String originText = LocalPriceHelper.INSTANCE.getPriceText(cardInfo.title, cardInfo.itemId,
                cardInfo.code);
        CharSequence ssb = SpanHelper.applySpanStyleToIntegers(originText, spanStyle);
        // 按钮上原价
        binding.doBuyBtn.setText(ssb);
    }
    /**
     * Same steps as showBundleInfo for a coin package; the last of the two calls decides the
     * button text.
     */
    public void showCoinInfo(ChargeItem_3707 coinPackage, String paySource) {
        this.paySource = paySource;
        coinHolder.bindData(coinPackage);
        applyTheme(context);
        SpanHelper.SpanStyle spanStyle = new SpanHelper.SpanStyle();
        spanStyle.styleType = 1;
        spanStyle.relativeSize = 1.5f;
        String originText = LocalPriceHelper.INSTANCE.getPriceText(coinPackage.title, coinPackage.itemId,
                coinPackage.code);
        CharSequence ssb = SpanHelper.applySpanStyleToIntegers(originText, spanStyle);
        // 按钮上原价
        binding.doBuyBtn.setText(ssb);
    }

    public void showPayWays(ArrayList<ThirdPayInfo> payInfoList) {
        // With no list or a single option there is nothing to choose, so the row is hidden and
        // payWayList is left as it was.
        if (payInfoList == null || payInfoList.size() <= 1) {
            binding.payWay.setVisibility(View.GONE);
            return;
        }
        payWayList = payInfoList;
        binding.payWay.setVisibility(View.VISIBLE);
        // 默认选中第一个支付方式
        payWayAdapter.setDataArray(payInfoList);
        // The first method is pre-selected in the adapter. The buy button does not read this
        // selection; it matches by item code instead.
        payWayAdapter.setSelectItem(payInfoList.get(0));
    }

    /**
     * Changes nothing unless the context is the reader activity; elsewhere the layout's own
     * styling stays.
     */
    public void applyTheme(Context context) {
        if (context instanceof TextViewerActivity) {
            if (coinHolder != null)
                coinHolder.refreshDayNightMode();
            if (bundleHolder != null)
                bundleHolder.updateNightMask();
            boolean dayMode = SettingContent.getInstance().isDayMode();
            int corner = DimenUtils.dpToPx(12);
            float cornerRadius = corner;
            // In GradientDrawable corner-radii order, the first four values round the two top
            // corners by 12dp and the last four keep the bottom corners square.
            float[] sizes = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    0.0f, 0.0f, 0.0f, 0.0f};
            // 日间固定
            String titleColor = "#333333";
            String topColor = "#fff2d8";
            String mainColor = "#ffffff";
            // Day mode draws a gradient strip over a white body. Night mode uses a solid dark
            // body, hides the strip and lightens the title.
            if (dayMode) {
                // 这里得到topBG，mainBG
                GradientDrawable topBG = GradientDrawableFactory.createGradientRadii(context,
                        new int[]{Color.parseColor(topColor), Color.parseColor(mainColor)},
                        GradientDrawable.Orientation.TOP_BOTTOM, sizes);
                GradientDrawable mainBG = GradientDrawableFactory.createSolidRadii(context, Color.parseColor(mainColor), sizes);
                binding.mainGroup.setBackground(mainBG);
                binding.mainGroup.setPadding(0, 0, 0, 0);
                binding.topBgView.setBackground(topBG);
                binding.topBgView.setVisibility(View.VISIBLE);
            }else {
                // 颜色写死
                String nightMainColor = "#3b3b3b";
                // 这里得到mainBG
                GradientDrawable mainBG = GradientDrawableFactory.createSolidRadii(context, Color.parseColor(nightMainColor), sizes);
                binding.mainGroup.setBackground(mainBG);
                binding.mainGroup.setPadding(0, 0, 0, 0);
                binding.topBgView.setVisibility(View.GONE);
                titleColor = "#deffffff";
            }
            binding.title.setTextColor(Color.parseColor(titleColor));
            // 设置渐变色背景
            int[] colors = new int[2];
            // Left-to-right red gradient for the buy button, using darker stops at night.
            colors[0] = Color.parseColor(dayMode ? "#f52e69" : "#931c3f");
            colors[1] = Color.parseColor(dayMode ? "#ff2120" : "#991413");
            // 这里创建GradientDrawable
            int assistColor = 0;
            // A stroke width of 0 draws no border; the 22dp radius rounds the button ends.
            int strokeWidth = 0;
            int strokeRadius = DimenUtils.dpToPx(22);
            GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(getContext2(),
                    colors, GradientDrawable.Orientation.LEFT_RIGHT, assistColor, strokeWidth, strokeRadius);
            binding.doBuyBtn.setBackground(gradientDrawable);
            binding.doBuyBtn.setTextColor(Color.parseColor(dayMode ? "#ffffff" : "#deffffff"));
            int tintColor = Color.parseColor(dayMode ? "#e6b771" : "#707070");
            binding.closeIm.setImageDrawable(GradientDrawableFactory.tintDrawableRes(binding.getRoot().getContext(),
                    tintColor, R.drawable.close_icon_square));
            // 设置关闭按钮约束
            ConstraintSet set = new ConstraintSet();
            set.clone(binding.getRoot());
            set.connect(binding.closeIm.getId(), ConstraintSet.TOP, binding.mainGroup.getId(),
                    ConstraintSet.TOP, DimenUtils.dpToPx(17));
            set.connect(binding.closeIm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT, DimenUtils.dpToPx(17));
            set.applyTo(binding.getRoot());
        }
    }

    public void setTitle(String title) {
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    /**
     * Reports both the element exposure and the recharge exposure once data has been bound.
     */
    @Override
    protected void onBindData() {
        super.onBindData();
        trackBundleView(true);
        trackRechargeExposure();
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        // Binding comes first because initViewsAndListeners, called last, reads it.
        binding = BundleReturnDialogLayoutBinding.bind(view);
        // 弹窗内容贴底显示
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        rootParent.addView(view, layoutParams);
        initViewsAndListeners();
    }

    /** Stops loading the cards in the background: what is bound from now on shows at once. */
    public void cancelLoading() {
        // The child holders are null before inflation, so only the existing ones are switched.
        disableAsync();
        if (coinHolder != null) {
            coinHolder.disableAsync();
        }
        if (bundleHolder != null) {
            bundleHolder.disableAsync();
        }
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Returns the activity given to the constructor.
     */
    @Override
    public Context getContext2() {
        return context;
    }
}
