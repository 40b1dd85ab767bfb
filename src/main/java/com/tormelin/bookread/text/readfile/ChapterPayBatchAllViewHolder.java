/*
 * Shows the half-screen batch-unlock button when the model has style 6 and a non-empty button
 * title. bindData fills the title, price and unlock text, and shows the original price and the
 * discount only when they are present. applyTheme repaints the discount badge and the unlock
 * background for day or night mode. A tap reports the same position id that binding reports, then
 * hands the paragraph a HalfScreenAction carrying the model's style, link and href plus a new
 * BatchBuyInfo.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookService;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayBatchAllViewHolder extends PayInfoViewHolder<HalfScreenModel> implements View.OnClickListener {

    TextView titleText;
    TextView coinText;
    TextView chapterText;
    TextView originText;
    TextView discountText;

    public ChapterPayBatchAllViewHolder(ViewStub viewInflate) {
        super(viewInflate);
    }

    @Override
    protected boolean isAvailable(HalfScreenModel data) {
        // Style 6 selects this holder, and a model with a blank button title is refused so the
        // button is never shown without a label.
        return data != null && data.style == 6
                && data.data != null && data.data.halfScreenBtn != null
                && !StringUtil.isEmpty(data.data.halfScreenBtn.title);
    }

    @Override
    protected void bindData(View view, HalfScreenModel data) {
        if (data == null || data.data == null) {
            return;
        }

        HalfScreenBtnStyle btnItem = data.data.halfScreenBtn;
        if (btnItem == null) {
            return;
        }

        titleText.setText(btnItem.title);

        coinText.setText(btnItem.price);

        chapterText.setText(btnItem.unLockStr);

        // Original price and discount each switch to GONE when empty, so the row collapses instead
        // of keeping blank space; their text is set only when they are shown.
        boolean availableOrigin = !StringUtil.isEmpty(btnItem.originalPrice);
        originText.setVisibility(availableOrigin ? View.VISIBLE : View.GONE);
        if (availableOrigin) {
            originText.setText(btnItem.originalPrice);
        }

        boolean availableDiscount = !StringUtil.isEmpty(btnItem.discount);
        discountText.setVisibility(availableDiscount ? View.VISIBLE : View.GONE);
        if (availableDiscount) {
            discountText.setText(btnItem.discount);
        }

        // Exposure uses the same id as the click report in onClick, so impressions and taps fall
        // under one position.
        reportPositionDefault(50500700);
    }

    @Override
    protected void initViews(View view) {
        Context context = view.getContext();

        titleText = view.findViewById(R.id.title);
        coinText = view.findViewById(R.id.coin);
        chapterText = view.findViewById(R.id.chapter);
        originText = view.findViewById(R.id.origin);
        discountText = view.findViewById(R.id.discount);
        // The strike-through is set once on the paint here, because bindData only changes the text
        // of the original price.
        originText.getPaint().setStrikeThruText(true);

        view.setOnClickListener(this);
    }

    @Override
    public void applyTheme() {
        applyCornerBackground();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportPosition(50500700);

        // With no model or no data there is nothing to forward, but the click still goes to the
        // tracking helper before returning.
        if (!(null != model && null != model.data)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        HalfScreenAction action = new HalfScreenAction();
        action.actionType = model.style;
        action.url = model.data.halfScreenBtn.link;
        action.text = model.data.halfScreenBtn.href;
        // A new, empty BatchBuyInfo is attached, and the action is delivered only when a paragraph
        // is set.
        action.batchBuyInfo = new BookService.BatchBuyInfo();

        if (null != paragraph) {
            paragraph.onHalfScreenActionResult(action);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyCornerBackground() {
        // Returns without touching anything until the holder is prepared, since discountText and
        // view are used below.
        if (!isPrepared()) {
            return;
        }

        GradientDrawable background = GradientDrawableFactory.createGradient(
                view.getContext(), SettingContent.getInstance().isDayMode() ? new int[]{0xffffe3b9, 0xffffc684} : new int[]{0xffb2a083, 0xffa9804f}, GradientDrawable.Orientation.TL_BR);
        int corner = BookReadUtils.dpToPx(11);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // 11dp on the first three and 0 on the last rounds every corner of the badge but the
        // bottom-left.
        background.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, 0, 0});
        discountText.setBackground(background);
        PayInfoViewHolder.applyUnlockBackground(view);
    }
}
