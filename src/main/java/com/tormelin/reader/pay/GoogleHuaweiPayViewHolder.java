/*
 * Shows the Google and Huawei payment buttons inside a ViewStub that is inflated only once, on the
 * first refresh that finds either method available. refresh decides visibility from a resource
 * flag and PayManager, inflates and binds the views if needed, then lays out the panels; clicks
 * reach the listener as pay category codes. updateSelection needs the views that refresh binds,
 * while setPayEnabled does nothing before inflation.
 */
package com.tormelin.reader.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.commonlib.view.ViewMeasureHelper;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoogleHuaweiPayViewHolder {

    public interface PayItemClickListener {
        void onPayItemClick(int payType);
    }

    private PayItemClickListener clickListener;

    Context context;
    View rootView;
    View googleButton;
    View googlePanel;
    View huaweiPanel;
    View huaweiButton;
    ViewStub viewStub;

    public GoogleHuaweiPayViewHolder(ViewStub viewStub, PayItemClickListener clickListener) {
        this.context = viewStub.getContext();
        this.viewStub = viewStub;
        this.clickListener = clickListener;
    }

    /**
     * Acts only when both panels show. The Google width is its measured width scaled by 1.35 plus
     * 7dp on each side, and each width is compared with half of the screen width minus the right
     * margin. On a 1080px screen at 3px per dp, 13dp is 39px, so the limit is (1080 - 39) / 2 =
     * 520; a Google panel measuring 300px needs 405 + 42 = 447 and fits, but a 560px Huawei panel
     * forces the vertical stack.
     */
    private void adjustLayout(boolean useGoogle, boolean useHuawei) {
        if (useGoogle && useHuawei) {
            if (rootView instanceof LinearLayout) {
                LinearLayout container = (LinearLayout) rootView;
                int googleWidth = (int)(ViewMeasureHelper.measureWrappedWidth(googlePanel) * 1.35F + Utils.dipToPx(7.0F) * 2);
                int huaweiWidth = ViewMeasureHelper.measureWrappedWidth(huaweiPanel);

                int marginTop = Utils.dipToPx(10.0F);
                int marginRight = Utils.dipToPx(13.0F);

                int[] size = Utils.getScreenSize(AndroidCompatUtils.getViewContext(rootView));

                int availableWidth = (size[0] - marginRight) / 2;

                // 两个按钮放不下一行时改为竖向排列
                if (googleWidth > availableWidth || huaweiWidth > availableWidth) {
                    container.setOrientation(LinearLayout.VERTICAL);

                    // Weight is cleared so the MATCH_PARENT width takes effect in the vertical
                    // layout, giving each panel a full row with a 10dp gap above.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) googlePanel.getLayoutParams();
                    layoutParams.weight = 0;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.topMargin = marginTop;
                    layoutParams = (LinearLayout.LayoutParams) huaweiPanel.getLayoutParams();
                    layoutParams.weight = 0;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.topMargin = marginTop;

                    rootView.setPadding(0,
                            Utils.dipToPx(3.0F),
                            marginRight,
                            0);
                }
            }
        }
    }

    public void refresh() {
        boolean useGoogle = ResourceExtractor.getBoolean(R.bool.use_google);
        boolean useHuawei = PayManager.getInstance().canUseHuaWeiPay();

        boolean showPayText = useGoogle || useHuawei;
        // With no method available the stub stays uninflated, and a root that is already inflated
        // is hidden.
        if (!showPayText) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return;
        }

        // rootView doubles as the inflated flag, since a ViewStub can be inflated only once.
        if (rootView == null) {
            rootView = viewStub.inflate();
            this.bindViews(rootView);
        }
        rootView.setVisibility(View.VISIBLE);

        googlePanel.setVisibility(useGoogle ? View.VISIBLE : View.GONE);
        huaweiPanel.setVisibility(useHuawei ? View.VISIBLE : View.GONE);

        adjustLayout(useGoogle, useHuawei);
    }

    public void bindViews(View rootView) {
        googleButton = rootView.findViewById(com.jr.cdxs.stories.R.id.pay_google);
        googlePanel = rootView.findViewById(com.jr.cdxs.stories.R.id.panel_pay_google);
        huaweiButton = rootView.findViewById(com.jr.cdxs.stories.R.id.pay_huawei);
        huaweiPanel = rootView.findViewById(com.jr.cdxs.stories.R.id.panel_pay_huawei);
        // Both handlers report the click to the auto-track analytics helper after notifying the
        // listener; a null listener only skips the callback.
        googleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayItemClick(PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        huaweiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPayItemClick(PayConstants.PAY_CATEGORY_CODE_HUAWEI);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void updateSelection(boolean isGoogle) {
        // Dims the side not chosen to half opacity; the Google side uses its button and the Huawei
        // side its panel.
        huaweiPanel.setAlpha(isGoogle ? 0.5f : 1);
        googleButton.setAlpha(isGoogle ? 1 : 0.5f);
    }

    public void setPayEnabled(boolean payEnabled) {
        if (rootView == null) {
            return;
        }
        googleButton.setEnabled(payEnabled);
        huaweiButton.setEnabled(payEnabled);
        huaweiPanel.setAlpha(payEnabled ? 1F : 0.5F);
    }
}
