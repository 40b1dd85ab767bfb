/*
 * Builds and drives an exit-time VIP purchase dialog for bundle reading, bound to a
 * ChargeAlertVipData. onViewInflated creates the view binding and runs setupViews, which styles
 * static views, wires click handlers and creates the payment-method adapter. bindView must
 * therefore run after it, because it fills the title, price button and payment list from the data.
 * The purchase button builds a pay action from the current store item and the first selected
 * payment method, so picking a payment method rewrites storeItem through bindStoreItem. onBindData
 * reports exposure analytics once views and data are in place.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleExitVipDialogLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfoProviderHelper;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInVipDialogAdapter;
import com.tormelin.common.recharge.RechargeRemainHelper;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.frame.inflate.DialogViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BundleReadExitDialogViewHolder extends DialogViewStubHolder<ChargeAlertVipData> {
    /**
     * Analytics element id used both for the exposure report on bind and for the recharge exposure
     * report.
     */
    final SaConst.Element element = SaConst.ELEMENT_100400;
    private ChargeAlertVipData vipData;
    private BundleExitVipDialogLayoutBinding binding;
    /**
     * Created once in setupViews and reused across binds; bindPayWays and the purchase click both
     * dereference it, so they depend on setupViews having run first.
     */
    private ThirdPayInfoInVipDialogAdapter payWayAdapter;
    /**
     * Item the purchase button actually buys; bindStoreItem replaces it, including with the
     * price-adjusted copy made when the user picks a payment method.
     */
    private StoreSvipDto storeItem;

    /**
     * Set from outside through setTrackPosition and reported as-is on purchase click, so it is
     * null if the setter was never called.
     */
    private String trackPosition;


    public BundleReadExitDialogViewHolder(FragmentActivity activity) {
        super(activity, R.layout.bundle_exit_vip_dialog_layout);
    }

    private void setupViews() {
        int[] colors = new int[]{
                Color.parseColor("#f52e69"),
                Color.parseColor("#ff2120")
        };
        // Corner radii are read in GradientDrawable's corner order, so this array rounds three
        // corners by 8dp and leaves the last pair square.
        int dpToPx = DimenUtils.dpToPx(8f);
        GradientDrawable gradientRadii = GradientDrawableFactory.createGradientRadii(binding.getRoot().getContext(),
                colors, GradientDrawable.Orientation.LEFT_RIGHT,
                new float[]{dpToPx, dpToPx, dpToPx, dpToPx, dpToPx, dpToPx, 0, 0});
        binding.chargeTip.setBackground(gradientRadii);

        binding.bgView.setCornerRadii(DimenUtils.dpToPx(20), DimenUtils.dpToPx(20), 0f, 0f);

        boolean dayMode = SettingContent.getInstance().isDayMode();

        int radius = DimenUtils.dpToPx(20f);
        // Translucent mask whose first two corner pairs are rounded by 20dp; it is only made
        // visible when the reader is not in day mode.
        GradientDrawable nightMask = GradientDrawableFactory.createSolidRadii(binding.getRoot().getContext(),
                Color.parseColor("#66000000"), new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        binding.nightMask.setBackground(nightMask);

        if (dayMode) {
            binding.nightMask.setVisibility(View.GONE);
        } else {
            binding.nightMask.setVisibility(View.VISIBLE);
        }

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Nothing happens without a bound store item, but the Sensors click tracking below
                // still runs either way.
                if (storeItem != null) {
                    List<ThirdPayInfo> payInfos = payWayAdapter.getSelectItems();
                    String sourcePage = "";
                    if (vipData != null) {
                        sourcePage = vipData.paySource;
                    }
                    // Only the first selected payment method is used; with no list or an empty
                    // selection the action is built with a null payment method.
                    ThirdPayInfo payInfo = null;
                    if (payInfos != null) {
                        if (!payInfos.isEmpty()) {
                            payInfo = payInfos.get(0);
                        }
                    }
                    // The remaining-recharge hint is hidden before the action starts, then the
                    // click position and a non-exposure element event (false) are reported.
                    String actionUri = CoinDataHelper.buildStoreSvipPayAction(storeItem, sourcePage, payInfo, SaConst.ELEMENT_100400);
                    RechargeRemainHelper.hideRemainInReader(v);
                    ActionFactory.startActionFromView(v, actionUri);

                    AnalyticsSa.reportClickPosition(trackPosition);
                    trackElementExposure(element.id, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.questionIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (storeItem != null) {
                    // Popup shows the item's rule text 270dp wide; inside TextViewerActivity it
                    // skips system-bar adjustment.
                    Activity activity = AndroidCompatUtils.getActivity(v);
                    ArrowMessagePopupWindow menuWindow = new ArrowMessagePopupWindow(activity, storeItem.ruleText);
                    menuWindow.setWidth(DimenUtils.dpToPx(270));
                    if (activity instanceof TextViewerActivity) {
                        menuWindow.setAdjustToSystemBars(false);
                    }
                    menuWindow.setAnchorMode(0);
                    menuWindow.setArrowStyle(R.drawable.arrow_top_black, Color.parseColor("#393939"));
                    menuWindow.setArrowMargin(DimenUtils.dpToPx(10));
                    // Shifts the popup left by a quarter of the icon width, e.g. a 40px wide icon
                    // gives an x offset of -10.
                    int offsetX = -v.getMeasuredWidth() / 4;
                    menuWindow.showDropDownWithArrow(v, offsetX, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The null check keeps the adapter and its listener from being rebuilt if setupViews runs
        // again.
        if (payWayAdapter == null) {
            payWayAdapter = new ThirdPayInfoInVipDialogAdapter(binding.getRoot().getContext());
            payWayAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The clicked payment method comes from the view tag, becomes the single
                    // selection, and the whole list is redrawn to reflect it.
                    ThirdPayInfo payInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                    payWayAdapter.setSelectItem(payInfo);
                    payWayAdapter.notifyDataSetChanged();

                    if (storeItem != null) {
                        // The store item is rewritten for the chosen payment method and rebound,
                        // so title, button price and storeItem all follow the new choice.
                        StoreSvipDto item = CoinDataHelper.applySelectedPayToStoreSvipDto(payInfo, storeItem);
                        bindStoreItem(item);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Language id 7 takes its title size from a dimension resource; every other language uses
        // a fixed 31sp.
        if (SystemConst.langId == 7) {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceExtractor.getDimension2(R.dimen.text_size_20));
        } else {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.spToPx(31));
        }
    }

    /**
     * Reports exposure (true) or a click-time event (false) using the item from vipData, not
     * storeItem, so a payment-method switch does not change the reported item; it stops silently
     * if views or data are missing.
     */
    private void trackElementExposure(String elementId, boolean expose) {
        if (binding == null) {
            return;
        }
        if (vipData == null) {
            return;
        }
        StoreSvipDto item = vipData.item;
        if (item == null) {
            return;
        }
        int actLeftTime = item.actLeftTime;

        AnalyticsHelper.trackElementExposure(binding.getRoot(), BookChapterInfoProviderHelper.fromActivity(getActivity()),
                actLeftTime, item.eleSensorsData, item.sensorsData, elementId, expose);
    }

    /**
     * Reports recharge exposure with the item's time-left value and recharge analytics data; like
     * trackElementExposure it stops when vipData or its item is null.
     */
    private void trackRechargeExposure() {
        if (vipData == null) {
            return;
        }
        StoreSvipDto item = vipData.item;
        if (item == null) {
            return;
        }

        int actLeftTime = item.actLeftTime;
        AnalyticsHelper.reportRechargeExposure(binding.getRoot(), BookChapterInfoProviderHelper.fromActivity(getActivity()),
                actLeftTime, item.rechargeSensorsData, element.id);
    }

    /**
     * An empty main text leaves the button's previous text untouched; an empty sub text yields a
     * single bold line with no struck-through second line.
     */
    private void setButtonText(String mainText, String subText) {
        if (TextUtils.isEmpty(mainText)) {
            return;
        }
        if (binding == null) {
            return;
        }
        SpannableStringBuilder spannedText = new SpannableStringBuilder();

        SpanHelper.SpanStyle mainTextSpanStyle = new SpanHelper.SpanStyle();
        mainTextSpanStyle.relativeSize = 1.5f;
        mainTextSpanStyle.styleType = Typeface.BOLD;
        // Main text is drawn bold at 1.5 times relative size through SpanHelper.
        CharSequence boldText = SpanHelper.applySpanStyleToIntegers(mainText, mainTextSpanStyle);// 加粗文本
        spannedText.append(boldText);
        // The sub text goes on its own line, struck through, tinted and fixed at 11sp across its
        // full length.
        if (!TextUtils.isEmpty(subText)) {
            spannedText.append("\n");

            SpannableString subTextSpan = new SpannableString(subText);
            subTextSpan.setSpan(new StrikethroughSpan(), 0, subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置中划线样式
            subTextSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#88482303")), 0, subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文本颜色
            subTextSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.spToPx(11)), 0, subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文本大小
            spannedText.append(subTextSpan);
        }
        binding.btnOk.setText(spannedText);
    }

    /**
     * An empty title leaves the previous title text and shader in place.
     */
    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        binding.title.setText(title);
        // Posted so the gradient is built after the title has been measured; built earlier, width
        // and height could be zero and the gradient would collapse.
        binding.title.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = binding.title.getMeasuredHeight();
                int measuredWidth = binding.title.getMeasuredWidth();

                //渐变色代码（textView,起点颜色，终点颜色）
                LinearGradient textGradient = new LinearGradient(
                        0, 0, measuredWidth, measuredHeight
                        , new int[]{Color.parseColor("#fffcdc"), Color.parseColor("#ffe3b1")},
                        null, Shader.TileMode.CLAMP);

                binding.title.getPaint().setShader(textGradient);
                //最后重绘
                binding.title.postInvalidate();
            }
        });
    }

    /**
     * Stores the dialog data first so click and tracking code can read paySource and item, then
     * binds the store item before the payment list.
     */
    @Override
    protected void bindView(View rootView, ChargeAlertVipData dialogData) {
        vipData = dialogData;
        bindStoreItem(dialogData.item);
        bindPayWays(dialogData.payInfoList);
    }

    /**
     * The first payment method is preselected, so even when the list is hidden the purchase button
     * still has a method to pay with.
     */
    public void bindPayWays(ArrayList<ThirdPayInfo> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                payWayAdapter.setSelectItem(list.get(0));
            }
        }
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager(1);
        mFlowLayoutManager.setAlignment(Alignment.CENTER);
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        binding.payWay.setLayoutManager(mFlowLayoutManager);

        // bindPayWays can run more than once on the same RecyclerView, so the 20dp gap decorator
        // is added only when none exists, keeping gaps from stacking.
        if (binding.payWay.getItemDecorationCount() == 0) {
            binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dpToPx(20)));
        }
        binding.payWay.setAdapter(payWayAdapter);
        payWayAdapter.setDataArray(list, false);
        // The selector is shown only for two or more methods; with zero or one it is hidden, since
        // there is nothing to choose.
        if (list != null && list.size() > 1) {
            binding.payWay.setVisibility(View.VISIBLE);
        } else {
            binding.payWay.setVisibility(View.GONE);
        }
    }

    /**
     * A null item is ignored and storeItem keeps its previous value.
     */
    public void bindStoreItem(StoreSvipDto item) {
        if (item == null) {
            return;
        }
        storeItem = item;

        setTitleText(item.title);

        String btnText = item.btnText;
        // The button text is replaced by a local price only when it is marked as a price and
        // chargeType is 0.
        if (item.btnTextIsPrice && item.chargeType == 0) {
            btnText = LocalPriceHelper.INSTANCE.getPriceText(btnText, item.itemId, item.code);
        }

        String originalTitle = item.originalTitle;
        // The struck-through original price is localized for chargeType 0 using its float value
        // and the item price; otherwise the raw original title is used.
        if (item.chargeType == 0) {
            originalTitle = LocalPriceHelper.INSTANCE.getPriceText(originalTitle, item.itemId, item.code, item.originalTitleFloat, item.price);
        }

        setButtonText(btnText, originalTitle);

        // The corner tag is hidden whenever cornerMark is empty.
        if (TextUtils.isEmpty(item.cornerMark)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setVisibility(View.VISIBLE);
            binding.chargeTip.setText(item.cornerMark);
        }

        binding.subTitle.setText(SpanHelper.applyBracketStyle(binding.getRoot().getContext(), item.subTitle, Color.parseColor("#ff564e"), false, false, 0));
    }

    /**
     * Exposure is reported only after the base class binds data, and is skipped if the layout was
     * never inflated.
     */
    @Override
    protected void onBindData() {
        super.onBindData();

        if (binding == null) {
            return;
        }
        trackElementExposure(element.id, true);
        trackRechargeExposure();
    }

    /**
     * The binding must exist before setupViews, which reads every view through it.
     */
    @Override
    protected void onViewInflated(@NonNull View view) {
        binding = BundleExitVipDialogLayoutBinding.bind(view);
        setupViews();
    }

    /**
     * Returns the item currently bound, which after a payment-method switch is the adjusted copy,
     * not vipData.item.
     */
    public StoreSvipDto getStoreItem() {
        return storeItem;
    }

    public String getTrackPosition() {
        return trackPosition;
    }

    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition;
    }
}
