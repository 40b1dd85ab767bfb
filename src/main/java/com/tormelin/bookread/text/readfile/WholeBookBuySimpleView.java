/*
 * Shows a compact whole-book purchase row with a price, a struck-out original price and a
 * description, and reports exposure on each bind. A click reports itself and hands a level-1
 * PayInfoData to payInfoParagraph when one is set. updateTheme paints a diagonal two-color
 * gradient with 9 dp corners, whose colors have their alpha adjusted outside night mode.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WholeBookBuySimpleView  extends BasePayHolder<WholeBookBuy>  implements View.OnClickListener {

    TextView titleView;
    TextView coinView;
    TextView originView;
    public WholeBookBuySimpleView(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void bindData(View view, WholeBookBuy data) {
        if (data == null) {
            return;
        }
        coinView.setText(data.price);
        originView.setText(data.originalPrice);
        // When there is no original price, the row hides it and leaves the title's earlier text
        // unchanged.
        boolean hasOrigin = !BookIdUtil.isEmpty(data.originalPrice);
        originView.setVisibility(hasOrigin ? View.VISIBLE : View.GONE);
        if (hasOrigin) {//有原价,展示描述
            titleView.setText(data.description);
        }
        reportExposure(50500100L);
    }

    @Override
    protected void initViews(View rootView) {
        titleView = findView(R.id.title);
        coinView = findView(R.id.coin);
        originView = findView(R.id.origin);
        // The strike-through is set once on the paint, so each original price bound later is
        // struck out.
        originView.getPaint().setStrikeThruText(true);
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
        // Returns when the holder has not been inflated yet.
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        boolean nightMode = ReadSettings.getInstance().isNightMode();
        int startColor = Color.parseColor("#fff0db");
        int endColor = Color.parseColor("#ffe9ce");
        // Only day mode passes both gradient colors through adjustAlpha with 0.65; night mode uses
        // them as parsed.
        if (!nightMode) {
            startColor = ColorUtils.adjustAlpha(startColor, 0.65f);
            endColor = ColorUtils.adjustAlpha(endColor, 0.65f);
        }
        GradientDrawable backgroundDrawable = DrawableUtils.createGradient(context, new int[]{startColor, endColor},
                GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtil.dpToPx(9.0f));
        ViewCompat.setBackground(rootView, backgroundDrawable);
    }
}
