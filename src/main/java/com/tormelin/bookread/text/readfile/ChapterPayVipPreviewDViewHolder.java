/*
 * Shows a VIP speed description line. When the item has an ndAction, a trailing arrow icon is
 * added, and taps dispatch that action. A tip icon opens a popup with speedDetailedDescription.
 * bindData stores the info in the text view's tag, and updateVipText reads it from there, so
 * recycle can redraw the text for the current day or night mode without binding again. A tap on
 * the tip opens the popup, and any other registered tap dispatches a type 5 HalfScreenAction.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.view.JustifyTextView;
import com.tormelin.commonlib.common.ArrowMessagePopupWindow;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.taghandler.VerticalImageSpan;
import com.tormelin.commonlib.view.SpanHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterPayVipPreviewDViewHolder extends PayInfoViewHolder<SpeedDescriptionInfo> implements View.OnClickListener {

    TextView vipTextView;
    ImageView tipView;

    public ChapterPayVipPreviewDViewHolder(ViewStub contentView) {
        super(contentView);
    }

    private void updateVipText() {
        // Reads the info from the tag rather than a field, so this can run from recycle too. It
        // returns without changes if nothing has been bound yet.
        Object obj = vipTextView.getTag(R.id.style_click_wrap_data);
        if (!(obj instanceof SpeedDescriptionInfo)) {
            return;
        }

        SpeedDescriptionInfo info = (SpeedDescriptionInfo) obj;

        // Without an ndAction, the plain description is shown with no icon.
        if (info == null || StringUtil.isEmpty(info.ndAction)) {
            vipTextView.setText(info.description);
            return;
        }

        int iconId = R.drawable.icon_vip_open_go;

        // The placeholder token is appended so that an image span can cover it below.
        String text = info.description + "  " + "<last_icon>";

        CharSequence sequence = SpanHelper.applyBracketStyleWithFlag(rootView.getContext(), text, Color.TRANSPARENT, false, false, 0, true);



        boolean isDayMode = SettingContent.getInstance().isDayMode();

        // Swaps in the night variant of the arrow icon when day mode is off.
        iconId = isDayMode ? iconId : R.drawable.icon_vip_open_go_night;
        SpannableString spannableString = new SpannableString(sequence);
        Drawable dr = ResourceExtractor.getDrawable4(iconId);
        VerticalImageSpan imageSpan = new VerticalImageSpan(dr);

        int length = spannableString.length();
        // Offsets count back from the end of the styled text. If it stays "ab  <last_icon>" (15
        // chars), the span is [4, 15).
        spannableString.setSpan(imageSpan, length - "<last_icon>".length(), length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vipTextView.setText(spannableString);

    }

    @Override
    protected void bindData(View view, SpeedDescriptionInfo data) {
        if (data == null) {
            return;
        }

        boolean hadExplainText = !StringUtil.isEmpty(data.speedDetailedDescription);
        // The tag is set only when text exists. A GONE tip view cannot be tapped, so any stale tag
        // on it is never read.
        tipView.setVisibility(hadExplainText ? View.VISIBLE : View.GONE);
        if (hadExplainText) {
            tipView.setTag(R.id.style_click_wrap_data, data.speedDetailedDescription);
        }


        vipTextView.setTag(R.id.style_click_wrap_data, data);

        updateVipText();


        // The ndAction exposure is reported on every bind, even when ndAction is empty.
        NdAction.reportSaExpose(data.ndAction);
    }

    @Override
    protected boolean isDataValid(SpeedDescriptionInfo val) {
        // An item is valid only if it has a non-empty description.
        return val != null && !StringUtil.isEmpty(val.description);
    }

    @Override
    protected void initView(View view) {

        vipTextView = (TextView) findView(R.id.vip_text);

        tipView = (ImageView) findView(R.id.vip_tip);

        view.setOnClickListener(this);
        tipView.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.vip_tip) {
            // The cast relies on bindData having tagged the tip with a String before making it
            // visible.
            String message = (String) v.getTag(R.id.style_click_wrap_data);
            Activity context = AndroidCompatUtils.getActivity(v);
            if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                ArrowMessagePopupWindow popupWindow =
                        new ArrowMessagePopupWindow(context, message,
                                SettingContent.getInstance().isDayMode());

                popupWindow.showBelow(v, 0, BookReadUtils.dpToPx(20));
            }
        } else {
            if (data != null && !StringUtil.isEmpty(data.ndAction)) {
                HalfScreenAction action = new HalfScreenAction();
                action.url = data.ndAction;
                // The action always uses type 5 and the ndAction as its url; it is dispatched
                // through actionHandler.
                action.actionType = 5;
                actionHandler.dispatchAction(v.getContext(), action);

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void recycle() {
        super.recycle();

        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        boolean isDayMode = SettingContent.getInstance().isDayMode();


        // The alignment flag applies only when the text view is a JustifyTextView.
        if (vipTextView instanceof JustifyTextView) {
            ((JustifyTextView) vipTextView).setUseAlign(true);
        }

        tipView.setImageResource(isDayMode ? R.drawable.icon_vip_open_tip : R.drawable.icon_vip_open_tip_night);

        // Day mode uses the same color at both ends, which gives a flat fill; night mode uses two
        // light tones.
        int startColor = Color.parseColor(isDayMode ? "#a6f8eadc" : "#fff0db");
        int endColor = Color.parseColor(isDayMode ? "#a6f8eadc" : "#ffe9ce");


        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(context,
                new int[]{startColor, endColor}, GradientDrawable.Orientation.TL_BR, 0, 0
                , BookReadUtils.dpToPxInt(9));

        ViewCompat.setBackground(rootView, gradientDrawable);

        // Redraws the text so that the arrow icon matches the current mode.
        updateVipText();

        // Night mode adds a 40% black overlay with the same 9dp radius as the background; day mode
        // removes it.
        if (isDayMode) {
            rootView.setForeground(null);
        } else {
            rootView.setForeground(GradientDrawableFactory.createSolid(context, ColorStateListFactory.withAlpha(0xff000000, 0.4f), BookReadUtils.dpToPxInt(9)));
        }
    }
}
