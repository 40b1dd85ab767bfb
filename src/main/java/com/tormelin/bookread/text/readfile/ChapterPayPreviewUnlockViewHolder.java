/*
 * Shows a half-screen unlock button with a title, a price and an optional struck-through original
 * price, and above it a nested VIP preview built from the model's speedDescription. bindData
 * depends on the views that initView looks up, including the nested preview holder. A tap on the
 * background sends the paragraph a HalfScreenAction built from the model's style and the button
 * link. recycle reapplies the unlock background to bgView and asks the nested holder to refresh
 * its state.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayPreviewUnlockViewHolder extends PayInfoViewHolder<HalfScreenModel> implements View.OnClickListener {

    ChapterPayVipPreviewViewHolder vipPreviewHolder;

    private TextView titleView;
    private TextView coinView;
    private TextView originView;
    private View bgView;

    @Override
    protected void bindData(View view, HalfScreenModel value) {
        // Bails out before touching any view, so a null model or null data leaves the views
        // showing whatever they held before.
        if (value == null || value.data == null) {
            return;
        }

        SpeedDescriptionInfo speedDescriptionInfo = value.data.speedDescription;
        // The nested holder receives this holder's paragraph before it binds; speedDescriptionInfo
        // may still be null here.
        if (vipPreviewHolder != null) {
            vipPreviewHolder.setParagraph(paragraph);
            vipPreviewHolder.bind(speedDescriptionInfo);
        }

        HalfScreenBtnStyle halfScreenBtnStyle = value.data.halfScreenBtn;
        if (halfScreenBtnStyle != null) {
            titleView.setText(halfScreenBtnStyle.title);

            // 原价可能为空，有的话才显示
            boolean hadOriginPrice = !StringUtils.isEmpty(value.data.halfScreenBtn.originalPrice);
            // Visibility is set on every bind so that an original price left over from an earlier
            // model is hidden when the new one has none.
            originView.setVisibility(hadOriginPrice ? View.VISIBLE : View.GONE);
            if (hadOriginPrice) {
                originView.setText(value.data.halfScreenBtn.originalPrice);
            }

            coinView.setText(value.data.halfScreenBtn.price);
        }

        // Exposure is reported on each bind with the same position id that onClick passes to
        // reportPosition.
        reportPositionDefault(50500200);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel val) {
        // Only style 5 passes. onClick copies that style into actionType and reads
        // halfScreenBtn.link, which this check guarantees is not null.
        return val != null && val.style == 5 && val.data != null && val.data.halfScreenBtn != null;

    }

    @Override
    protected void initView(View rootView) {
        rootView.getContext();


        vipPreviewHolder = new ChapterPayVipPreviewViewHolder((ViewStub) rootView.findViewById(R.id.vip));
        titleView = rootView.findViewById(R.id.title);
        coinView = rootView.findViewById(R.id.coin);
        bgView = rootView.findViewById(R.id.bg);

        originView = rootView.findViewById(R.id.origin);
        // The strike-through flag is set once on the paint because this view only ever shows the
        // old price.
        originView.getPaint().setStrikeThruText(true);


        // Only the background takes clicks; the title and price views are display only.
        bgView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        reportPosition(50500200);

        HalfScreenAction clickAction = new HalfScreenAction();
        // Dereferences data.data.halfScreenBtn directly, so it relies on isDataValid having
        // accepted the current model.
        clickAction.actionType = data.style;
        clickAction.url = this.data.data.halfScreenBtn.link;

        if (paragraph != null) {
            paragraph.handleAction(clickAction);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void recycle() {
        // Restyles the background for the unlocked state and refreshes the nested preview holder,
        // if one was created.
        hideBgView();

        if (vipPreviewHolder != null) {
            vipPreviewHolder.refreshState();
        }
    }

    public ChapterPayPreviewUnlockViewHolder(ViewStub contentView) {
        super(contentView);

    }

    private void hideBgView() {
        applyUnlockBackground(bgView);

    }
}
