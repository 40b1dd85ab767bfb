/*
 * Shows the svip offer of the chapter-end block from a view stub. On inflation it wraps the layout
 * in a VipItemHolder, sets it up for this smaller slot and puts the caller's click listener on
 * both the open button and the whole item. The holder handles the doubt button itself by showing
 * the offer's rule text in an arrow popup. Binding, exposure and the position value pass to the
 * VipItemHolder and do nothing before inflation; a reset releases it.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.Exposable;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.CoinVipItemLayoutBinding;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ViewStubHolder;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.kotlin.common.DimenExpandKt;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.shop.VipItemHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterEndChargeSvipViewHolder extends ViewStubHolder<StoreSvipDto> implements Exposable, View.OnClickListener {


    /**
     * Null until the stub inflates; expose, onBindData, onReset and getPosition check for this.
     */
    VipItemHolder vipHolder = null;
    private final View.OnClickListener clickListener;
    private CountdownView.CountDownListener<CustomCountDowView> countDownListener;

    public ChapterEndChargeSvipViewHolder(ViewStub stub, View.OnClickListener clickListener, CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
        super(stub);
        this.clickListener = clickListener;
        this.countDownListener = countDownListener;
    }

    @Override
    public void expose() {
        if (!isInflated()) {
            return;
        }
        if (null != vipHolder) {
            vipHolder.expose();
        }
    }

    @Override
    protected void onViewInflated(View view) {
        // The shared countdown listener goes to the VipItemHolder, so when its countdown finishes
        // the paragraph fetches new data.
        vipHolder = new VipItemHolder(CoinVipItemLayoutBinding.bind(view), 0, countDownListener);
        vipHolder.setToOpenClickListener(clickListener);
        CoinVipItemLayoutBinding binding = vipHolder.getBinding();
        binding.countDownView.setWordDayTextSize(DimenExpandKt.spToPx(9));
        binding.title.getPaint().setTypeface(Typeface.DEFAULT);
        binding.leftLine.setGuidelineBegin(DimenUtils.dpToPx(10f));
        binding.rightLine.setGuidelineEnd(DimenUtils.dpToPx(10.0f));
        binding.toOpen.setBackground(GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#ccffffff"), DimenUtils.dpToPx(16f)));
        binding.toOpen.setTextColor(Color.parseColor("#603924"));

        // The whole item uses the same listener as the open button, so a tap anywhere starts the
        // same pay flow.
        binding.getRoot().setOnClickListener(clickListener);
        // Doubt-button taps come to this holder's onClick and show the rule popup.
        vipHolder.setDoubtClickListener(this);
        binding.subTitle.setTextSize(0, DimenExpandKt.spToPx(10f));
    }

    /**
     * Reads the item from the tapped view's style_click_wrap_data tag. It shows the item's rule
     * text in a 290dp-wide popup placed 20dp below the view, with the arrow at offset 0,0 and a
     * 5dp arrow margin. Taps on views with no such tag only send the click event.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object dataObj = v.getTag(R.id.style_click_wrap_data);
        if (dataObj instanceof StoreSvipDto) {
            StoreSvipDto item = (StoreSvipDto) dataObj;
            ArrowMessagePopupWindow arrowMessagePopupWindow = new ArrowMessagePopupWindow(v.getContext(), item.ruleText);
            arrowMessagePopupWindow.setWidth(DimenUtils.dpToPx(290));

            // Light adjustment is turned off only when the popup's activity is the reader.
            if (AndroidCompatUtils.getActivity(v) instanceof TextViewerActivity) {
                arrowMessagePopupWindow.setAdjustLight(false);
            }

            arrowMessagePopupWindow.setArrowPosition(0, 0);
            arrowMessagePopupWindow.setArrowMargin(DimenUtils.dpToPx(5f));
            arrowMessagePopupWindow.showBelowClamped(v, 0, DimenUtils.dpToPx(20));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (null != vipHolder) {
            vipHolder.release();
        }
    }

    @Override
    protected void onBindData(View view, StoreSvipDto data) {
        if (null == vipHolder) {
            return;
        }

        vipHolder.bind(data);
    }

    /**
     * Returns the VipItemHolder's remaining countdown time, or 0 before inflation; the paragraph
     * reports this value as the svip's position.
     */
    public int getPosition() {
        if (null == vipHolder) {
            return 0;
        }

        return vipHolder.getLeftTime();
    }
}
