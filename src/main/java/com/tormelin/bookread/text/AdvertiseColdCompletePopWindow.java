/*
 * Shows a centered popup telling the reader that an activity's waiting time has finished. The
 * constructor takes the first integer out of the activity info text and formats it into the hint.
 * It also wires the action button to dismiss the popup and open the activity alert through an
 * NdAction URL. bindViews styles the root, icon, hint and button differently for day and night
 * mode.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.changu.android.compat.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdvertiseColdCompletePopWindow extends CenterPopupWindow<AdvertiseColdCompletePopWindow.AdvertiseColdCompletePopWindowViewHolder>{

    public AdvertiseColdCompletePopWindow(Activity activity, ReadPageActivityInfo info) {
        super(activity);
        AdvertiseColdCompletePopWindowViewHolder holder = getViewHolder();
        // With no info, the popup keeps its layout defaults: no hint text, and the action button
        // has no click handling.
        if (info == null) {
            return;
        }
        String time = "";
        try {
            // Takes the first run of digits, with an optional leading minus; for info "wait 30 min
            // then 5", time becomes "30". If nothing matches, or reading the text fails, time
            // stays empty and the failure is only logged.
            Pattern pattern = Pattern.compile("-?\\d+"); // 匹配的模式
            Matcher m = pattern.matcher(info.info);
            if (m.find()) {
                time = info.info.substring(m.start(), m.end());
            }
        } catch (Throwable e) {
            Log.d(e);
        }

        String hint = StringUtils.format(ResourceExtractor.getString2(R.string.activation_timefinish), time);

        holder.hint.setText(SpanHelper.applyIntegerColor(activity, hint, Color.parseColor("#C32A2E")));
        holder.action.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Dismisses before handling the URL so the popup is closed before the alert opens;
                // the click is then reported to the Sensors analytics helper.
                dismiss();
                NdActionExecutor.create(activity).handleUrl(NdAction.Builder.format("showactivityalert", ""));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isQueued() {
        return true;
    }

    @Override
    protected AdvertiseColdCompletePopWindowViewHolder createViewHolder() {
        return new AdvertiseColdCompletePopWindowViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_advertise_cold_complete, null);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    public static class AdvertiseColdCompletePopWindowViewHolder implements AbsPopupWindow.ViewHolder {

        ImageView icon;
        TextView hint;
        TextView action;
        View root;

        @Override
        public void bindViews(View view) {
            icon = view.findViewById(R.id.icon);
            root = view.findViewById(R.id.root);
            hint = view.findViewById(R.id.hint);
            action = view.findViewById(R.id.action);

            // Night mode comes from the reader settings. At night the icon and hint stay fully
            // opaque, and by day they are dimmed to 0.5 and 0.87 opacity.
            boolean isNightTheme = SettingContent.getInstance().isNightMode();
            GradientDrawable gd = GradientDrawableFactory .createGradientWithStroke(view.getContext(),
                    new int[]{Color.parseColor("#FFF52E69"),Color.parseColor("#FFFF2120")}, GradientDrawable.Orientation.LEFT_RIGHT,
                    0, 0, Utils.dpToPx(view.getContext(), 21));
            action.setBackground(gd);
            icon.setAlpha(isNightTheme ? 1f : 0.5f);
            hint.setAlpha(isNightTheme ? 1f : 0.87f);
            // The root background color depends on the mode: at night a color passed through
            // withAlpha at 0.8, by day an opaque color; the 8 dp value is converted to pixels for
            // the current screen.
            Drawable d0 = GradientDrawableFactory.createSolid(view.getContext(),
                    isNightTheme ? ColorStateListFactory.withAlpha(Color.parseColor("#000000"),0.8f):
                            Color.parseColor("#FF3B3B3B"),Utils.dpToPx(view.getContext(),8f));
            root.setBackground(d0);
            // By day a translucent drawable built with the same 8 dp value is set as the root's
            // foreground; at night null is set, which removes any foreground.
            Drawable d1 = isNightTheme ? null
                    :GradientDrawableFactory.createSolid(view.getContext(),Color.parseColor("#66000000"),Utils.dpToPx(view.getContext(),8f));
            root.setForeground(d1);
        }
    }

}
