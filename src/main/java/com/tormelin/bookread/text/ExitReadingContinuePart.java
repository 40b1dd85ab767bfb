/*
 * Shows an optional points-reward panel in the exit-reading popup, inflated from a ViewStub only
 * the first time the data asks for it. bindData decides visibility from the response: the panel
 * appears only when jiFenInfo is present and showType is 1. It then fills the title, message, an
 * optional reward badge and the action's link. Tapping the action opens that link through
 * NdActionExecutor when one is set, then tells the listener to cancel.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.read.Response_400262;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ExitReadingLayoutContineBinding;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.commonlib.view.ViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExitReadingContinuePart {
    /**
     * Null until the stub is inflated; after that the stub has left the hierarchy and this view is
     * reused.
     */
    View continueView = null;
    ViewStub stub = null;
    ExitReadingLayoutContineBinding binding;
    private ExitReadingPopupWindow.Listener listener;

    public ExitReadingContinuePart(View rootView, ExitReadingPopupWindow.Listener listener) {
        this.stub = rootView.findViewById(R.id.panel_continue_stub);
        this.listener = listener;
    }

    /**
     * Runs once, right after inflation, with the day or night setting current at that moment.
     */
    private void setupActions() {
        boolean isDayMode = SettingContent.getInstance().isDayMode();
        Context context = continueView.getContext();

        ViewModeWorker.applyModeRecursive(continueView, !isDayMode);

        ViewHelper.setRoundCornersDp(binding.action, 16f);
        ViewHelper.setRoundCornersDp(binding.addPoints, 13f);
        ViewHelper.setRoundCornersDp(continueView, 8f);

        binding.action.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // bindData stores the link as a tag, so each click uses the most recently bound
                // link.
                String loadType = (String) v.getTag(R.id.style_click_wrap_data);
                if (!StringUtil.isEmpty(loadType)) {
                    NdActionExecutor ndActionExecutor = NdActionExecutor.create(context);
                    ndActionExecutor.handleUrl(loadType);
                }

                if (listener != null) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindData(Response_400262 data) {
        // A null response counts as one without points info, which hides the panel.
        Response_400262.JiFenInfo jiFenInfo = data == null ? null : data.jiFenInfo;

        boolean visible = jiFenInfo != null && data.showType == 1;

        // Inflate only on first need; responses that hide the panel never inflate the stub.
        if (visible && continueView == null) {
            continueView = stub.inflate();

            binding = ExitReadingLayoutContineBinding.bind(continueView);

            setupActions();
        }

        // binding stays null until inflation, so a hiding response that arrives before any showing
        // one changes nothing.
        if (binding != null) {
            binding.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                boolean isDayMode = SettingContent.getInstance().isDayMode();
                Context context = binding.getRoot().getContext();

                // The title passes through SpanHelper with the highlight color for the current day
                // or night mode.
                binding.title.setText(SpanHelper.applyIntegerColor(
                        context,
                        jiFenInfo.title,
                        ResourceExtractor.getColor5(isDayMode ? R.color.high_light_text_color : R.color.high_light_text_color_night)
                ));
                binding.msg.setText(jiFenInfo.subTitle);
                // visible is reused for the reward badge, which shows only when addReward is
                // non-empty.
                visible = !StringUtil.isEmpty(jiFenInfo.addReward);
                binding.addPoints.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    binding.addPoints.setText(jiFenInfo.addReward);
                }

                binding.action.setTag(R.id.style_click_wrap_data, jiFenInfo.link);
            }
        }
    }
}
