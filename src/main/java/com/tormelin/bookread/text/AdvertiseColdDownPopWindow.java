/*
 * Shows a centered countdown popup with minutes and seconds in four digit boxes, starting from the
 * number of seconds passed in. show refuses to open for a finishing or destroyed activity,
 * schedules a dismissal six seconds later and starts updateCountdown. updateCountdown redraws the
 * digits and reposts itself on the main handler every second with one second less, until it
 * reaches zero. Each posted step first checks that the popup is still showing and the activity is
 * still alive, so closing the popup ends the chain. A tap on the root dismisses it.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.changu.android.compat.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AdvertiseColdDownPopWindow extends CenterPopupWindow<AdvertiseColdDownPopWindow.AdvertiseColdDownPopWindowViewHolder> {

    private Activity activity;
    /**
     * Holds only the starting value: show reads it once, and the running count is carried in
     * updateCountdown's argument instead.
     */
    private int leftSeconds;

    public AdvertiseColdDownPopWindow(Activity activity, int leftSecond) {
        super(activity);
        this.activity = activity;
        this.leftSeconds = leftSecond;
        AdvertiseColdDownPopWindowViewHolder holder = getViewHolder();
        getViewHolder().root.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Example: 125 seconds gives minutes 2 and seconds 5, shown as 0, 2, 0, 5. From 6000 seconds
     * up, minutes exceed 99, so the minute tens box shows more than one digit.
     */
    private void updateCountdown(int leftSeconds) {
        // Zero or a negative start dismisses at once and schedules no further step.
        if (leftSeconds <= 0) {
            dismiss();
            return ;
        }
        AdvertiseColdDownPopWindowViewHolder holder = getViewHolder();
        int minutes = leftSeconds / 60;
        int seconds = leftSeconds % 60;
        holder.minuteTens.setText(String.valueOf(minutes / 10));
        holder.minuteOnes.setText(String.valueOf(minutes % 10));
        holder.secondTens.setText(String.valueOf(seconds / 10));
        holder.secondOnes.setText(String.valueOf(seconds % 10));

        FrameLibConst.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() == false) {
                    return;
                }
                if (activity.isDestroyed() == true || activity.isFinishing() == true) {
                    return;
                }
                updateCountdown(leftSeconds - 1);
            }
        }, 1000L);
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing() == true || activity.isDestroyed() == true) {
            return;
        }
        super.show();
        // This timer closes the popup after six seconds, however much countdown time remains.
        FrameLibConst.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() == false) {
                    return;
                }
                if (activity.isDestroyed() == true || activity.isFinishing() == true) {
                    return;
                }
                dismiss();
            }
        }, 6000L);
        // Draws the starting value at once; each later value follows one second after the previous
        // one.
        updateCountdown(leftSeconds);
    }

    @Override
    protected AdvertiseColdDownPopWindowViewHolder createViewHolder() {
        return new AdvertiseColdDownPopWindowViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_advertise_cold_down, null);
    }

    public static class AdvertiseColdDownPopWindowViewHolder implements AbsPopupWindow.ViewHolder {

        TextView minuteTens;
        TextView minuteOnes;
        TextView secondTens;
        TextView secondOnes;
        View root;
        TextView hint;
        TextView message;

        @Override
        public void bindViews(View view) {
            minuteTens = view.findViewById(R.id.m1);
            minuteOnes = view.findViewById(R.id.m2);
            secondTens = view.findViewById(R.id.s1);
            secondOnes = view.findViewById(R.id.s2);
            root = view.findViewById(R.id.root);
            hint = view.findViewById(R.id.hint);
            message = view.findViewById(R.id.msg);

            // The reader's night setting is used only inside TextViewerActivity; in any other host
            // the dark styling is applied.
            Activity activity = AndroidCompatUtils.getActivity(view);
            boolean isNightTheme = false;
            if (activity instanceof TextViewerActivity) {
                isNightTheme = SettingContent.getInstance().isNightMode();
            } else {
                isNightTheme = true;
            }

            // By day the hint and message are dimmed to 0.87 opacity, and at night they are fully
            // opaque.
            hint.setAlpha(isNightTheme ? 1f : 0.87f);
            message.setAlpha(isNightTheme ? 1f : 0.87f);

            root.setBackground(GradientDrawableFactory.createSolid(view.getContext(),
                    ColorStateListFactory.withAlpha(isNightTheme ?Color.BLACK
                            :Color.parseColor("#FF3B3B3B"),0.85f)
                    ,Utils.dpToPx(view.getContext(),8f)));

            // One drawable instance is set as the background of all four digit boxes, with its
            // color chosen by mode.
            GradientDrawable boxBackground = GradientDrawableFactory.createSolid(view.getContext(),
                    Color.parseColor(isNightTheme?"#FF414141":"#FF202020")
                    ,Utils.dpToPx(view.getContext(),1f));
            minuteTens.setBackground(boxBackground);
            minuteOnes.setBackground(boxBackground);
            secondTens.setBackground(boxBackground);
            secondOnes.setBackground(boxBackground);
        }
    }
}
