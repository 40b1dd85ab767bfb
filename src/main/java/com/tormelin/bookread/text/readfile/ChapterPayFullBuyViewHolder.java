/*
 * Shows the style-1 full-book purchase button with a discount badge, price, title, a tip remark
 * and an original price that appears only when the button is marked as discounted. The remark is
 * kept as a tag on tipText so that refreshTip, called from both bindData and applyTheme, can
 * redraw it in the colour for the current mode without the model. A click builds an action from
 * the model's style, link and href and passes it to actionHandler rather than to the paragraph.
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
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.view.SpanHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayFullBuyViewHolder extends PayInfoViewHolder<HalfScreenModel> implements View.OnClickListener {

    TextView tipText;
    TextView titleText;
    TextView discountText;
    TextView coinText;
    TextView originText;
    View bgView;

    public ChapterPayFullBuyViewHolder(ViewStub viewInflate) {
        super(viewInflate);
    }

    @Override
    protected boolean isAvailable(HalfScreenModel halfScreenModel) {
        return halfScreenModel != null && halfScreenModel.style == 1
                && halfScreenModel.data != null && halfScreenModel.data.halfScreenBtn != null;
    }

    @Override
    protected void bindData(View view, HalfScreenModel data) {
        if (data == null || data.data == null) {
            return;
        }

        HalfScreenBtnStyle btnItem = data.data.halfScreenBtn;

        // set view content
        discountText.setText(btnItem.discount);
        coinText.setText(btnItem.price);

        // When isDiscount is false the text is set to an empty string, so a price left over from
        // an earlier bind is cleared.
        originText.setText(btnItem.isDiscount ? btnItem.originalPrice : "");

        titleText.setText(btnItem.title);

        //tip
        tipText.setTag(R.id.style_click_wrap_data, btnItem.remark);

        // The badge is GONE when the discount is empty, so its rounded background never shows
        // without text.
        discountText.setVisibility(!StringUtil.isEmpty(btnItem.discount) ? View.VISIBLE : View.GONE);

        refreshTip();
        reportPositionDefault(50500100);
    }

    /**
     * Redraws the tip only when the stored tag is a String; with a null remark nothing is set and
     * the tip keeps whatever text it had.
     */
    protected void refreshTip() {
        Object object = tipText.getTag(R.id.style_click_wrap_data);
        if (object instanceof String) {
            String remark = (String) object;

            // The colour passed to applyBracketStyle depends on day or night mode, so the tip must
            // be redrawn whenever the theme changes.
            int color = Color.parseColor(SettingContent.getInstance().isDayMode() ? "#ff2122" : "#953232");
            tipText.setText(SpanHelper.applyBracketStyle(view.getContext(), remark, color, false, false, 0));
        }
    }

    @Override
    protected void initViews(View view) {
        Context context = view.getContext();

        tipText = (TextView) findView(R.id.tip);
        titleText = (TextView) findView(R.id.title);
        discountText = (TextView) findView(R.id.discount);
        coinText = (TextView) findView(R.id.coin);
        bgView = findView(R.id.bg);
        originText = (TextView) findView(R.id.origin);
        originText.getPaint().setStrikeThruText(true);

        view.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        // Redraws the tip first so its colour follows the new mode.
        refreshTip();

        boolean isN = SettingContent.getInstance().isDayMode();

        // discountText
        GradientDrawable background = GradientDrawableFactory.createGradient(view.getContext(), isN ? new int[]{0xffffe3b9, 0xffffc684} : new int[]{0xffb2a083, 0xffa9804f}, GradientDrawable.Orientation.TL_BR);
        int corner = BookReadUtils.dpToPx(11);
        // The pairs run top-left, top-right, bottom-right, bottom-left, so the 11dp badge has a
        // square bottom-left corner.
        background.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, 0, 0});
        discountText.setBackground(background);

        // The unlock background goes on bgView, not on the root view that takes the clicks.
        PayInfoViewHolder.applyUnlockBackground(bgView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportPosition(50500100);

        HalfScreenAction action = new HalfScreenAction();
        action.actionType = model.style;
        action.url = model.data.halfScreenBtn.link;
        action.text = model.data.halfScreenBtn.href;

        // Unlike the other holders here, this one hands the action to actionHandler with the
        // tapped view's context.
        actionHandler.handleAction(v.getContext(), action);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
