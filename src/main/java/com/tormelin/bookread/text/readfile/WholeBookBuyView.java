/*
 * Shows the full whole-book purchase row: description, price and an original price drawn with a
 * strike-through span. Unlike the simple row, it reports exposure from onExpose, and only while
 * the row is shown, rather than on each bind. A click reports itself and passes a level-1
 * PayInfoData to payInfoParagraph when one is set. updateTheme sets a diagonal gradient background
 * and, in night mode, a darkening foreground with matching corners.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.SpanFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WholeBookBuyView extends BasePayHolder<WholeBookBuy> implements View.OnClickListener {
    TextView titleView;
    TextView coinView;
    TextView originView;

    public WholeBookBuyView(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void bindData(View view, WholeBookBuy data) {
        if (data == null) {
            return;
        }
        coinView.setText(data.price);
        // The description is always set here, even when there is no original price.
        titleView.setText(data.description);
        boolean hasOrigin = !BookIdUtil.isEmpty(data.originalPrice);
        originView.setVisibility(hasOrigin ? View.VISIBLE : View.GONE);
        // The strike-through comes from a span rather than the paint, so only this text is struck.
        if (hasOrigin) {
            SpanFactory.SpanOptions options = new SpanFactory.SpanOptions();
            options.strikeThrough = true;
            originView.setText(SpanFactory.buildSpannable(data.originalPrice, options));
        }
    }

    @Override
    public void onExpose() {
        super.onExpose();
        // super.onExpose runs first; the exposure is reported only when isShown says the row is
        // visible.
        if (!isShown()) {
            return;
        }
        reportExposure(50500100L);
    }

    @Override
    protected void initViews(View rootView) {
        titleView = findView(R.id.title);
        coinView = findView(R.id.coin);
        originView = findView(R.id.origin);
        rootView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportClick(50500100L);
        PayInfoData infoData = new PayInfoData();
        // The level is fixed at 1, and no other field is set before the paragraph listener gets
        // it.
        infoData.level = 1;
        ClickListener clickListener = this.payInfoParagraph;
        if (clickListener != null) {
            clickListener.onPayClick(infoData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void updateTheme() {
        View rootView = view;
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        boolean nightMode = ReadSettings.getInstance().isNightMode();
        int startColor = Color.parseColor("#fff0db");
        int endColor = Color.parseColor("#ffe9ce");
        // Day mode passes both colors through adjustAlpha with 0.65; night mode keeps them as
        // parsed and adds the mask below.
        if (!nightMode) {
            startColor = ColorUtils.adjustAlpha(startColor, 0.65f);
            endColor = ColorUtils.adjustAlpha(endColor, 0.65f);
        }
        // This one radius is shared by the background and the night mask.
        int radius = DimenUtil.dpToPx(9.0f);
        GradientDrawable backgroundDrawable = DrawableUtils.createGradient(context, new int[]{startColor, endColor},
                GradientDrawable.Orientation.TL_BR, 0, 0, radius);
        ViewCompat.setBackground(rootView, backgroundDrawable);
        // The mask uses the background's radius so the corners line up. In day mode, null clears
        // any earlier mask.
        Drawable maskDrawable = nightMode ? DrawableUtils.createMaskDrawable(context, ColorUtils.adjustAlpha(Color.BLACK, 0.4f), radius) : null;
        rootView.setForeground(maskDrawable);
    }
}
