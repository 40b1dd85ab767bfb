/*
 * Concrete SVIP item card. initView builds the backgrounds, wires the click listeners and
 * registers a 1000 ms countdown that reports back to this holder. bindData shows either a
 * countdown or a text label in the corner badge, a localized price subtitle with an optional
 * struck-through original price, and the button text. It also tags views for the base class's
 * click handling. recycle applies or clears a night-mode overlay and mask. supportFullClick must
 * be set before initView to get the bg listener, and before bindData to get the bg tag.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPaySVipModuleViewHolder extends ChapterPaySVipAbsViewHolder {
    TextView titleView;
    TextView subTitleView;
    TextView actionView;
    CustomCountDowView countDownView;
    ImageView hintView;
    TextView cornerView;
    View cornerGroupView;
    GradientDrawable cornerDrawable;
    View maskView;
    View bgView;

    @Override
    public int getRemainTime() {
        // Reports 0 when the holder is unbound or has no countdown view; otherwise it returns the
        // countdown's remaining time.
        if (!isBound()) {
            return 0;
        }

        return countDownView != null ? countDownView.getLeftTime() : 0;
    }

    @Override
    public void onEnd(CustomCountDowView countDownView) {
        super.onEnd(countDownView);
        // When the countdown finishes, the whole corner badge is hidden, even if the item also has
        // a cornerMark. Only the next bind shows the badge again.
        cornerGroupView.setVisibility(View.GONE);
    }

    @Override
    protected void bindData(View view, StoreSvipDto value) {
        //活动时间，活动优先展示，否则显示标签
        ActiveExposeHelper.bindCountDown(value, countDownView);
        // Whether the countdown is active is read from the visibility that bindCountDown just set.
        // A label appears only when the countdown is hidden and cornerMark is non-empty, e.g.
        // countdown visible plus cornerMark set gives no label but a visible badge.
        boolean isActiveTime = countDownView.getVisibility() == View.VISIBLE;
        boolean isLabel = !isActiveTime && !StringUtils.isEmpty(value.cornerMark);

        cornerView.setVisibility(isLabel ? View.VISIBLE : View.GONE);
        if (isLabel) {
            cornerView.setText(value.cornerMark);
        }

        // The badge container shows when either the countdown or the label is present, and hides
        // when neither is.
        boolean cornerGroupVisible = isLabel || isActiveTime;
        cornerGroupView.setVisibility(cornerGroupVisible ? View.VISIBLE : View.GONE);


        titleView.setText(value.title);


        // The subtitle is first passed through the local price helper with the item's id and code,
        // then bracket styling is applied in #fb606e.
        String subTitleText = LocalPriceHelper.INSTANCE.getPriceText(value.subTitle, value.itemId, value.code);
        CharSequence subTitle = SpanHelper.applyBracketStyle(view.getContext(), subTitleText, Color.parseColor("#fb606e"), false, false, 0);

        // The original price is appended only when it is non-empty and showOrigin is set. It
        // follows two spaces and is struck through in gray at 10/11 of the base size, e.g. 11sp
        // text gives about 10sp.
        if (!StringUtils.isEmpty(value.originalTitle) && showOrigin) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(subTitle);
            stringBuilder.append("  ");

            SpanHelper.SpanStyle originPriceStyle = new SpanHelper.SpanStyle();
            originPriceStyle.strikethrough = true;
            originPriceStyle.foregroundColor = Color.parseColor("#77726d");
            originPriceStyle.relativeSize = 10 / 11f;


            stringBuilder.append(SpanHelper.applySpanStyle(value.originalTitle, null, originPriceStyle, -1));

            subTitle = stringBuilder;
        }

        subTitleView.setText(subTitle);

        String btnLabel = value.btnText;
        // The button text is localized as a price only when btnTextIsPrice is set and chargeType
        // is 0; in any other case the raw btnText is shown.
        btnLabel = value.btnTextIsPrice && value.chargeType == 0 ? LocalPriceHelper.INSTANCE.getPriceText(btnLabel, value.itemId, value.code) : btnLabel;

        actionView.setText(btnLabel);


        // These tags feed the base onClick: ruleText drives the tip popup, and the full value
        // triggers the action branch.
        hintView.setTag(R.id.style_click_wrap_data, value.ruleText);

        actionView.setTag(R.id.style_click_wrap_data, value);

        // Without this tag, a bg click would fail the StoreSvipDto check in the base onClick.
        if (supportFullClick) {
            bgView.setTag(R.id.style_click_wrap_data, value);
        }

        // The badge is light orange while the countdown runs and darker orange when it shows a
        // label.
        cornerDrawable.setColor(Color.parseColor(isActiveTime ? "#fec790" : "#fb9937"));


    }


    @Override
    public void expose() {
        // The base class reports the item exposure first; countdown exposure data is then added
        // only when the holder is bound and has data.
        super.expose();


        if (!isBound()) {
            return;
        }

        StoreSvipDto tag = getData();

        if (tag == null) {
            return;
        }

        ActiveExposeHelper.addExposeData(tag, countDownView);


    }

    @Override
    protected void initView(View view) {
        Context context = view.getContext();
        bgView = view.findViewById(R.id.bg);

        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(context, new int[]{Color.parseColor("#ffe1c0"), Color.parseColor("#ffd9a6")}, GradientDrawable.Orientation.TL_BR, 0, 0, BookReadUtils.dpToPx(10));
        bgView.setBackground(gradientDrawable);

        maskView = view.findViewById(R.id.mask);
        int radius = BookReadUtils.dpToPx(10);
        // A 40% black mask with the same 10dp radius as the card; recycle toggles its visibility
        // by day or night mode.
        GradientDrawable maskBgDrawable = GradientDrawableFactory.createSolid(view.getContext(), ColorStateListFactory.withAlpha(0xff000000, 0.4f), radius);
        maskView.setBackground(maskBgDrawable);


        countDownView = view.findViewById(R.id.count_down);
        // Ticks every 1000 ms into this holder, which forwards them to countDownListener and hides
        // the badge on end.
        countDownView.setCountDownListener(1000, this);
        countDownView.setTimeBgWidth(BookReadUtils.dpToPx(15));


        actionView = view.findViewById(R.id.action);


        titleView = view.findViewById(R.id.title);
        subTitleView = view.findViewById(R.id.sub_title);

        titleView.setMaxWidth(BookReadUtils.dpToPx(187));

        hintView = view.findViewById(R.id.hint);
        View hintDelegateClick = view.findViewById(R.id.hint_delegate_click);

        // The delegate view is optional in the layout. Its taps are handled in this class's
        // onClick by showing the tip anchored on hintView.
        if (hintDelegateClick != null) {
            hintDelegateClick.setOnClickListener(this);
        }

        hintView.setOnClickListener(this);

        // supportFullClick is read here once, so setting it after initView does not add the
        // listener.
        if (supportFullClick) {
            bgView.setOnClickListener(this);
        }

        cornerView = view.findViewById(R.id.corner);
        cornerGroupView = view.findViewById(R.id.group_corner);


        float rightRadius = BookReadUtils.dpToPx(8);
        cornerDrawable = GradientDrawableFactory.createBorderedRadii(context
                , Color.parseColor("#fec790")
                , 0, 0
                , new float[]{rightRadius, rightRadius, 0, 0
                        , rightRadius, rightRadius, 0, 0

                });

        cornerGroupView.setBackground(cornerDrawable);

        GradientDrawable btnDrawable = GradientDrawableFactory.createSolid(context, Color.parseColor("#d08441"), BookReadUtils.dpToPx(15));
        actionView.setBackground(btnDrawable);
        actionView.setOnClickListener(this);

        GradientDrawable hintBgDrawable = GradientDrawableFactory.createBorderedRadii(context
                , Color.parseColor("#ecc597")
                , 0, 0
                , new float[]{0, 0
                , BookReadUtils.dpToPx(19), BookReadUtils.dpToPx(19)
                , 0, 0
                , BookReadUtils.dpToPx(33), BookReadUtils.dpToPx(33)
        }

        );
        hintView.setBackground(hintBgDrawable);


        // Root taps also go through onClick; only the ids checked there do more than the tracking
        // call.
        view.setOnClickListener(this);

        refreshState();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base handles the hint, action and bg ids; this override only adds the
        // hint_delegate_click case.
        super.onClick(v);

        int id = v.getId();

        do {
            if (id == R.id.hint_delegate_click) {
                if (hintView != null) {
                    showTipPopup(hintView);
                }
            }
        } while (false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void recycle() {
        super.recycle();

        // Skips the restyling when no root view exists yet.
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        boolean isDayMode = !isNightMode();


        float rightRadius = BookReadUtils.dpToPx(8);
        // In night mode, a dark translucent overlay with the badge's corner radii covers the
        // corner badge; in day mode the overlay is cleared.
        cornerGroupView.setForeground(isDayMode ? null : GradientDrawableFactory.createBorderedRadii(context
                , Color.parseColor("#64000000")
                , 0, 0
                , new float[]{rightRadius, rightRadius, 0, 0
                , rightRadius, rightRadius, 0, 0

        }));

        // INVISIBLE rather than GONE, so the mask keeps its layout space in day mode.
        maskView.setVisibility(isDayMode ? View.INVISIBLE : View.VISIBLE);

    }

    public ChapterPaySVipModuleViewHolder(ViewStub contentView) {
        super(contentView);
    }
}
