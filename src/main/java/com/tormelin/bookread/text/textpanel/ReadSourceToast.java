/*
 * Adds an inflated overlay view to the activity's content frame when the read source is positive.
 * It is styled for night or day mode. It is removed either when its close view is clicked or by a
 * delayed task 5000 ms later, whichever runs first.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ViewModeWorker;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReadSourceToast {

    public ReadSourceToast() {
    }

    public static void show(final Activity activity, int readSource) {
        // Zero or negative values show nothing; otherwise the value only gates the display.
        if (readSource > 0) {
            final FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            final View toastView = LayoutInflater.from(activity).inflate(R.layout.layout_read_source_toast,null);
            // Mode 0 is applied when night mode is on and 1 otherwise, to the view and all its
            // children.
            ViewModeWorker.applyModeRecursive(toastView, SettingContent.getInstance().isNightMode() ? 0:1);
            View closeView = toastView.findViewById(R.id.close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented

                public void onClick(View v) {
                    content.removeView(toastView);
                    // The click is reported to the analytics helper after the overlay is removed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            content.addView(toastView);

            // 延时5s 隐藏
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(content != null) {
                        content.removeView(toastView);
                    }
                }
            },5000);
        }


    }

}
