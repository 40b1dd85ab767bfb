/*
 * Shows the whole-book purchase card from a WholeBookBuy, with price, description and an original
 * price that is struck through on the paint and hidden when empty. Exposure is reported on every
 * bindData. applyTheme draws a 9dp rounded gradient whose two stops drop to 65% alpha in night
 * mode. A click always sends action type 1 to the paragraph.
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
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayFullBuyOldViewHolder extends PayInfoViewHolder<WholeBookBuy> implements View.OnClickListener {

    TextView titleText;
    TextView coinText;
    TextView originText;

    public ChapterPayFullBuyOldViewHolder(ViewStub viewInflate) {
        super(viewInflate);
    }

    @Override
    protected void bindData(View view, WholeBookBuy data) {
        if (data == null) {
            return;
        }


        coinText.setText(data.price);

        // 原价
        originText.setText(data.originalPrice);

        // The text is set before the visibility check, so an empty original price is written and
        // then hidden with GONE.
        boolean availableOrigin = !StringUtil.isEmpty(data.originalPrice);
        originText.setVisibility(availableOrigin ? View.VISIBLE : View.GONE);
        titleText.setText(data.description);

        // Exposure is reported each time data is bound, whatever the original price is.
        reportPositionDefault(50500100);
    }

    @Override
    protected void initViews(View view) {
        titleText = (TextView) findView(R.id.title);
        coinText = (TextView) findView(R.id.coin);
        originText = (TextView) findView(R.id.origin);
        // The paint flag gives every later text in this view a strike-through without building
        // spans in bindData.
        originText.getPaint().setStrikeThruText(true);

        view.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        Context context = view != null ? view.getContext() : null;
        // No view means no context to build the drawable with, so theming is skipped.
        if (null == context) {
            return;
        }

        boolean isN = SettingContent.getInstance().isDayMode();
        int color0 = Color.parseColor("#fff0db");
        int color1 = Color.parseColor("#ffe9ce");
        // isN holds the day-mode flag; in night mode both stops are set to 65% alpha.
        if (!isN) {
            color0 = ColorStateListFactory.withAlpha(color0, 0.65F);
            color1 = ColorStateListFactory.withAlpha(color1, 0.65F);
        }
        GradientDrawable background = GradientDrawableFactory.createGradientWithStroke(context, new int[]{color0, color1}, GradientDrawable.Orientation.TL_BR, Color.TRANSPARENT, 0, BookReadUtils.dpToPxInt(9));
        ViewCompat.setBackground(view, background);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportPosition(50500100);

        HalfScreenAction action = new HalfScreenAction();
        // The action type is fixed at 1 whatever data is bound.
        action.actionType = 1;
        if (null != paragraph) {
            paragraph.onHalfScreenActionResult(action);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
