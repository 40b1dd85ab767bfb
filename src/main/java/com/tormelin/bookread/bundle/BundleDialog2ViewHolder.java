/*
 * View holder for the second bundle dialog layout: it shows an offer item, a choice of payment
 * methods and a pay button. onViewInflated binds the layout once, optionally attaches it to the
 * bottom of a given container, and calls setupViews to wire the buttons and create the payment
 * adapter. bindView stores the alert data, fills the payment list, preselects the first method,
 * adjusts the offer for it through CoinDataHelper and renders it with bindItem. Choosing another
 * method repeats that adjustment. currentItem is the shared state that the click handlers and the
 * analytics getters read. onBindData reports both exposure and recharge exposure.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.tormelin.bookread.databinding.BundleDialog2LayoutBinding;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInVipDialogAdapter;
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

public class BundleDialog2ViewHolder extends DialogViewStubHolder<ChargeAlertVipData> {
    /**
     * The item currently on screen, possibly adjusted for the selected payment method. It stays
     * null until bindItem, and the button handlers do nothing while it is null.
     */
    private StoreSvipDto currentItem;
    /**
     * Created once in setupViews. setPayWays and bindView use it without a check, so they need
     * inflation to have happened.
     */
    private ThirdPayInfoInVipDialogAdapter payWayAdapter;

    /**
     * Passed both to the pay action and to every analytics call as the element id.
     */
    private SaConst.Element element = SaConst.ELEMENT_BUNDLE_DIALOG;

    private ChargeAlertVipData alertData;

    // 非空时把布局加到该容器底部
    private ViewGroup container;

    /**
     * Set by BundleDialog2 before binding, and reported when the pay button is clicked.
     */
    private String trackPosition;

    public BundleDialog2ViewHolder(FragmentActivity activity) {
        super(activity, R.layout.bundle_dialog_2_layout);
    }

    /**
     * With a container, the inflated layout is added to that container's bottom instead of being
     * shown as its own dialog.
     */
    public BundleDialog2ViewHolder(Context context, ViewGroup container) {
        super(context, R.layout.bundle_dialog_2_layout);
        this.container = container;
    }
    /**
     * Each of the three sensors getters returns an empty string while no item is bound.
     */
    private String getEleSensorsData() {
        return currentItem == null? "" : currentItem.eleSensorsData;
    }

    private String getSensorsData() {
        return currentItem == null? "" : currentItem.sensorsData;
    }

    private String getRechargeSensorsData() {
        return currentItem == null? "" : currentItem.rechargeSensorsData;
    }

    private BundleDialog2LayoutBinding binding;

    /**
     * Called once, from onViewInflated, right after the binding is created.
     */
    private void setupViews() {
        int startColor = Color.parseColor("#f52e69");
        int endColor = Color.parseColor("#ff2120");
        int[] colors = new int[]{startColor, endColor};
        int radius = DimenUtils.dpToPx(8);
        // 创建一个带圆角的渐变背景（左下角为直角）
        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientRadii(
                binding.getRoot().getContext(),
                colors,
                GradientDrawable.Orientation.LEFT_RIGHT,
        new float[]{radius, radius, radius, radius, radius, radius, 0, 0});

        binding.chargeTip.setBackground(gradientDrawable);

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The pay action combines the current item, the alert's paySource (empty if no
                // alert), the first selected payment method (null if none) and the element. After
                // starting it, the click is reported and exposure is tracked with expose set to
                // false.
                if (currentItem != null) {
                    List<ThirdPayInfo> thirdPayInfos = payWayAdapter.getSelectedItems();
                    String paySource = "";
                    if (alertData != null){
                        paySource = alertData.paySource;
                    }
                    ThirdPayInfo payInfo = null;
                    if (thirdPayInfos != null && !thirdPayInfos.isEmpty()){
                        payInfo = thirdPayInfos.get(0);
                    }
                    ActionFactory.startActionFromView(v, CoinDataHelper.buildStoreSvipPayAction(currentItem, paySource, payInfo, element));

                    AnalyticsSa.reportClickPosition(trackPosition);
                    trackExposure(false);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.title.setMaxWidth(DimenUtils.dpToPx(220));
        binding.questionIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (currentItem != null) {
                    Activity activity = AndroidCompatUtils.getActivity(v);
                    // The popup shows the item's ruleText and does not follow night mode inside
                    // TextViewerActivity. The x offset is a quarter of the icon width to the left,
                    // for example -50 px for a 200 px icon.
                    ArrowMessagePopupWindow popupWindow = new ArrowMessagePopupWindow(activity, currentItem.ruleText);
                    popupWindow.setWidth(DimenUtils.dpToPx(270));
                    if (activity instanceof TextViewerActivity){
                        popupWindow.setFollowNightMode(false);
                    }
                    popupWindow.setArrowGravity(0);
                    popupWindow.setArrowStyle(R.drawable.arrow_top_black, Color.parseColor("#393939"));
                    popupWindow.setArrowMargin(DimenUtils.dpToPx(10));
                    popupWindow.showDropDownWithArrow(v, -v.getMeasuredWidth() / 4, 0);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notifyClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Created only once. Each click on a payment method selects it from the view's tag,
        // redraws the list, and re-renders the offer adjusted for that method.
        if (payWayAdapter == null) {
            payWayAdapter = new ThirdPayInfoInVipDialogAdapter(binding.getRoot().getContext());
            payWayAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ThirdPayInfo info = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                    payWayAdapter.setSelectItem(info);
                    payWayAdapter.notifyDataSetChanged();
                    // 切换支付方式后刷新套餐
                    if (currentItem != null){
                        StoreSvipDto pItem = CoinDataHelper.applySelectedPayToStoreSvipDto(info, currentItem);
                        bindItem(pItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Language id 7 takes its title size from a dimension resource, while all others use 31sp.
        if (SystemConst.langId == 7) {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceExtractor.getDimension(R.dimen.text_size_20));
        } else {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.spToPx(31));
        }
    }

    /**
     * Called with true on each bind and with false after a pay click.
     */
    private void trackExposure(boolean expose) {
        int sourcePosition = getSourcePosition();
        AnalyticsHelper.trackElementExposure(binding.getRoot(), null, sourcePosition, getEleSensorsData(), getSensorsData(), element.id, expose);
    }

    private int getSourcePosition() {
        // Always 0, so every exposure and recharge report uses source position 0.
        return 0;
    }

    private void trackRecharge() {
        int sourcePosition = getSourcePosition();
        AnalyticsHelper.reportRechargeExposureNoChapter(binding.getRoot(), sourcePosition,  getRechargeSensorsData(), element.id);
    }


    /**
     * An empty price leaves the button text unchanged. The price is styled through SpanHelper at
     * 1.3 times size and bold. A non-empty original title goes on a second line, struck through,
     * tinted, at 11sp.
     */
    private void setButtonText(String priceText, String originTitle) {
        if (TextUtils.isEmpty(priceText)) {
            return;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        SpanHelper.SpanStyle payTitleStyle = new SpanHelper.SpanStyle();
        payTitleStyle.relativeSize = 1.3f;
        payTitleStyle.styleType = android.graphics.Typeface.BOLD;
        CharSequence payTitleSpannableBuilder = SpanHelper.applySpanStyleToIntegers(priceText, payTitleStyle);
        spanBuilder.append(payTitleSpannableBuilder);

        if (!TextUtils.isEmpty(originTitle)) {
            spanBuilder.append("\n");
            SpannableString spannableString = new SpannableString(originTitle);
            spannableString.setSpan(new StrikethroughSpan(), 0, originTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#88482303"));
            spannableString.setSpan(foregroundColorSpan, 0, originTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DimenUtils.spToPx(11));
            spannableString.setSpan(absoluteSizeSpan, 0, originTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(spannableString);
        }

        binding.btnOk.setText(spanBuilder);
    }

    private void setTitleText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            return;
        }

        if (binding == null)
            return;

        binding.title.setText(titleText);
        //给文字设置渐变
        binding.title.post(new Runnable() {
            @Override
            public void run() {
                // 获取TextView的宽度和高度
                int height = binding.title.getMeasuredHeight();
                int width = binding.title.getMeasuredWidth();

                // 创建渐变
                LinearGradient linearGradient = new LinearGradient(
                        0, 0, width, height,
                        new int[]{Color.parseColor("#fffcdc"), Color.parseColor("#ffe3b1")},
                        null,
                        Shader.TileMode.CLAMP);

                // 应用渐变到TextView的Paint
                binding.title.getPaint().setShader(linearGradient);

                // 重新绘制TextView
                binding.title.postInvalidate();
            }
        });
    }

    @Override
    protected void bindView(View view, ChargeAlertVipData alertData) {
        // A null alert is ignored and the holder keeps what it showed before.
        if (alertData == null)
            return;

        this.alertData = alertData;
        setPayWays(alertData.payInfoList);
        // setPayWays has just preselected the first method, so the offer is adjusted for it. With
        // no methods, the raw item is shown.
        List<ThirdPayInfo> payInfos = payWayAdapter.getSelectedItems();
        if (payInfos != null && !payInfos.isEmpty()){
            StoreSvipDto item = CoinDataHelper.applySelectedPayToStoreSvipDto(payInfos.get(0), alertData.item);
            bindItem(item);
        } else {
            bindItem(alertData.item);
        }
    }

    public void setPayWays(ArrayList<ThirdPayInfo> payInfoList) {

        // The first entry becomes the selection. A null or empty list leaves any earlier selection
        // in the adapter.
        if (payInfoList != null && !payInfoList.isEmpty()){
            payWayAdapter.setSelectItem(payInfoList.get(0));
        }

        // A new layout manager is set on every call. The gap decoration is added only when none
        // exists, so repeated binds do not stack gaps.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(1);
        flowLayoutManager.setAlignment(Alignment.CENTER);
        flowLayoutManager.setAutoMeasureEnabled(true);
        binding.payWay.setLayoutManager(flowLayoutManager);
        if (binding.payWay.getItemDecorationCount() == 0) {
            binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dpToPx(20)));
        }
        binding.payWay.setAdapter(payWayAdapter);
        payWayAdapter.setDataArray(payInfoList);

        // The list is shown only when there is a real choice: one method keeps it hidden.
        if (payInfoList != null && payInfoList.size() > 1) {
            binding.payWay.setVisibility(View.VISIBLE);
        } else {
            binding.payWay.setVisibility(View.GONE);
        }
    }

    public void bindItem(StoreSvipDto item) {

        // The item must not be null, since its fields are read directly.
        this.currentItem = item;
        setTitleText(item.title);
        String priceText = item.btnText;
        int type = item.chargeType;
        // 按本地价格显示按钮文字
        if (type == 0 && item.btnTextIsPrice) {
            priceText = LocalPriceHelper.INSTANCE.getPriceText(priceText, item.itemId, item.code);
        }
        String titleOld = item.originalTitle;
        if (type == 0 && !TextUtils.isEmpty(titleOld)) {
            titleOld = LocalPriceHelper.INSTANCE.getPriceText(priceText, item.itemId, item.code, item.originalTitleFloat, item.price);
        }
        setButtonText(priceText, titleOld);

        // The corner tip is shown only when the item has corner-mark text.
        if (TextUtils.isEmpty(item.cornerMark)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setVisibility(View.VISIBLE);
            binding.chargeTip.setText(item.cornerMark);
        }

        int color = Color.parseColor("#ff564e");
        // The subtitle's bracketed parts are styled with the accent color through SpanHelper.
        binding.subTitle.setText(SpanHelper.applyBracketStyle(binding.getRoot().getContext(), item.subTitle, color, false, false, 0));
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        // Each bind reports element exposure first, then recharge exposure.
        trackExposure(true);
        trackRecharge();
    }

    @Override
    protected void onViewInflated(@NonNull View inflatedView) {
        // Binding, container attachment and setupViews run only on the first inflation. The layout
        // fills the container's width and sits at its bottom.
        if (binding == null){
            binding = BundleDialog2LayoutBinding.bind(inflatedView);

            if (container != null){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                container.addView(binding.getRoot(), layoutParams);
            }

            setupViews();
        }
    }

    /**
     * Returns the possibly pay-adjusted item that is currently shown, or null before any bind.
     */
    public StoreSvipDto getCurrentItem() {
        return currentItem;
    }

    public String getTrackPosition() {
        return trackPosition;
    }

    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition;
    }
}
