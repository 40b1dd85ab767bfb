/*
 * Binds a half-screen button model to a tip, title, discount badge, price and original price, and
 * reports exposure on each bind. Only models with style 1 and a button section pass isValid. A
 * click reports itself, then sends a PayInfoData built from the style and the button's link and
 * href through PayInfoDispatch. Theme updates recolor the tip and rebuild the discount badge and
 * the red background.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 半屏底部文案
 */
public class HalfScreenBtnView extends BasePayHolder<HalfScreenModel> implements View.OnClickListener {
    TextView tipView;
    TextView titleView;
    TextView discountView;
    TextView priceView;
    TextView originView;
    View bgView;

    public HalfScreenBtnView(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void bindData(View contentView, HalfScreenModel data) {
        if (data == null) {
            return;
        }
        HalfScreenStyle model = data.data;
        if (model == null) {
            return;
        }
        HalfScreenBtnStyle halfScreenBtn = model.halfScreenBtn;

        discountView.setText(halfScreenBtn.discount);
        priceView.setText(halfScreenBtn.price);
        // The original price is shown only for discounted buttons; otherwise its text is cleared
        // but the view stays visible.
        originView.setText(halfScreenBtn.isDiscount ? halfScreenBtn.originalPrice : "");
        titleView.setText(halfScreenBtn.title);

        // The remark is kept as a tag, so updateTip can rebuild the colored text on theme changes
        // without the model.
        tipView.setTag(R.id.style_click_wrap_data, halfScreenBtn.remark);
        discountView.setVisibility(BookIdUtil.isEmpty(halfScreenBtn.discount) ? View.GONE : View.VISIBLE);
        updateTip();
        reportExposure(50500100L);
    }

    @Override
    protected boolean isValid(HalfScreenModel data) {
        return data != null && data.style == 1 && data.data != null && data.data.halfScreenBtn != null;
    }

    /**
     * Does nothing until bindData has stored a String remark tag; the span color is one of two
     * fixed values chosen by night mode.
     */
    protected void updateTip() {
        Object tag = tipView.getTag(R.id.style_click_wrap_data);
        if (tag instanceof String) {
            String text = (String) tag;
            boolean nightMode = ReadSettings.getInstance().isNightMode();
            Context context = view.getContext();
            int tipColor = Color.parseColor(nightMode ? "#ff2122" : "#953232");
            tipView.setText(SpanFactory.buildSpannableWithColor(context, text, tipColor, false, false, 0));
        }
    }

    @Override
    protected void initViews(View rootView) {
        Context context = rootView.getContext();

        tipView = findView(R.id.tip);
        titleView = findView(R.id.title);
        discountView = findView(R.id.discount);
        priceView = findView(R.id.coin);
        bgView = findView(R.id.bg);
        originView = findView(R.id.origin);
        // The strike-through flag is set once on the paint, so every price bound later is drawn
        // struck out.
        originView.getPaint().setStrikeThruText(true);
        rootView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportClick(50500100L);

        PayInfoData infoData = new PayInfoData();
        // level carries the model's style, title the button's link and message its href.
        infoData.level = data.style;
        infoData.title = data.data.halfScreenBtn.link;
        infoData.message = data.data.halfScreenBtn.href;
        PayInfoDispatch.notifyPayUpdated(v.getContext(), infoData);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void updateTheme() {
        updateTip();
        boolean nightMode = ReadSettings.getInstance().isNightMode();

        GradientDrawable startBg = DrawableUtils.createGradient(view.getContext(),
                nightMode ? new int[]{Color.parseColor("#ffe3b9"), Color.parseColor("#ffc684")} : new int[]{Color.parseColor("#b2a083"), Color.parseColor("#a9804f")},
                GradientDrawable.Orientation.TL_BR);
        float radius = DimenUtil.dpToPxFloat(11.0f);
        // Radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so only the bottom-left corner is square.
        startBg.setCornerRadii(new float[]{
                radius, radius, radius, radius,
                radius, radius, 0, 0
        });
        discountView.setBackground(startBg);

        BasePayHolder.applyRedBackground(bgView);
    }
}
