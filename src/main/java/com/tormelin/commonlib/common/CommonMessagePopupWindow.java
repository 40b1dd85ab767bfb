/*
 * Builds a centred message dialog with an optional title, a justified message body and a close
 * icon, coloured for day or night mode. All styling, text and the close listener are set once in
 * the constructor, on views the holder bound from layout_common_message.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.common.view.JustifyTextView;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonMessagePopupWindow extends CenterPopupWindow<CommonMessagePopupWindow.ViewHolder> {

    private final boolean isDayMode;
    private final String message;
    private final String title;

    public static final class ViewHolder implements AbsPopupWindow.ViewHolder {

        public TextView titleView;
        public JustifyTextView messageView;
        public ImageView closeView;
        public View panelView;

        @Override
        public void bindViews(View panel) {
            titleView = panel.findViewById(R.id.title);
            messageView = panel.findViewById(R.id.message);
            closeView = panel.findViewById(R.id.close);
            // panelView is the view found by id panel_msg, and it is the one that receives the
            // rounded background.
            panelView = panel.findViewById(R.id.panel_msg);
            // Justified alignment is switched off when the typeset_chinese boolean resource is
            // true.
            messageView.setUseAlign(!ResourceExtractor.getBoolean(R.bool.typeset_chinese));
        }
    }

    public CommonMessagePopupWindow(Context context, String title, String message) {
        this(context, title, message, true);
    }

    public CommonMessagePopupWindow(Context context, String title, String message, boolean isDayMode) {
        super(context);

        this.title = title;
        this.message = message;
        this.isDayMode = isDayMode;

        // Rounded 13dp background, white by day and dark grey by night.
        ViewHelper.setBackgroundKeepPadding(getViewHolder().panelView, (GradientDrawableFactory.createSolid(context, Color.parseColor(isDayMode ? "#ffffff" : "#3b3b3b"), DimenUtils.dpToPx(13.0f))));

        getViewHolder().titleView.setTextColor(Color.parseColor(isDayMode ? "#333333" : "#deffffff"));
        getViewHolder().messageView.setTextColor(Color.parseColor(isDayMode ? "#666666" : "#61ffffff"));

        // The close icon is tinted per mode through ResourceExtractor, so one drawable serves both
        // modes.
        getViewHolder().closeView.setImageDrawable(ResourceExtractor.tintDrawable(Color.parseColor(isDayMode ? "#C1C1C1" : "#666666"), R.drawable.close_icon_square));

        getViewHolder().closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // TextUtils.isEmpty treats both null and an empty string as no title, which hides the
        // title view entirely.
        boolean hasTitle = !TextUtils.isEmpty(title);

        getViewHolder().titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        if (hasTitle) {
            getViewHolder().titleView.setText(title);
        }

        getViewHolder().messageView.setText(message);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_common_message, null);
    }
}
