/*
 * Shows the end-of-chapter charge card, which is inflated from a ViewStub and wrapped in a
 * SmallBundleAdapter.ViewHolder. onViewInflated builds that holder, sets the card click listener
 * and one shared listener for the question icon and the gift box, then calls refresh. expose,
 * onApplyTheme, bindData and getCardHeight each check for the holder and do nothing, or return 0,
 * until inflation has happened.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.analytics.Exposable;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.ChargeRewardDialog;
import com.tormelin.bookread.bundle.SmallBundleAdapter;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ViewStubHolder;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterEndChargeCardViewHolder extends ViewStubHolder<Response_3708.CardInfo> implements Exposable {
    SmallBundleAdapter.ViewHolder bundleHolder;

    private View.OnClickListener clickListener;
    private CountdownView.CountDownListener<CustomCountDowView> countDownListener;

    public ChapterEndChargeCardViewHolder(ViewStub stub, View.OnClickListener clickListener, CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
        super(stub);
        this.clickListener = clickListener;
        this.countDownListener = countDownListener;
    }

    @Override
    public void expose() {
        // Exposure is forwarded only while the card is shown and its holder exists.
        if (isShown()) {
            if (bundleHolder != null) {
                bundleHolder.expose();
            }
        }
    }

    @Override
    protected void onViewInflated(View content) {
        content.getContext();
        bundleHolder = new SmallBundleAdapter.ViewHolder(content, countDownListener, null);
        bundleHolder.itemView.setOnClickListener(clickListener);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Context context = view.getContext();
                // The reward dialog opens only when the clicked view carries a CardInfo under this
                // tag key. The context must be a BaseActivity for the cast to succeed.
                Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Response_3708.CardInfo) {
                    Response_3708.CardInfo cardInfo = (Response_3708.CardInfo) tag;
                    ChargeRewardDialog.show((BaseActivity) context, cardInfo);
                }
                // The click is tracked whether or not a dialog was opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        bundleHolder.binding.questionIm.setOnClickListener(listener);
        bundleHolder.binding.onceGiftBox.setOnClickListener(listener);

        bundleHolder.binding.cdv.setWordDayTextSize(DimenUtils.spToPx(9));

        refresh();
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        if (bundleHolder != null && bundleHolder.binding != null) {
            bundleHolder.applyTheme();
            boolean isNightTheme = SettingContent.getInstance().isNightMode() ;
            // In night mode the top background is drawn at 0.6 alpha.
            bundleHolder.binding.topBg.setAlpha(isNightTheme ? 0.6f : 1f);
        }
    }

    @Override
    protected void bindData(View content, Response_3708.CardInfo data) {
        if (bundleHolder == null)
            return;

        // Writes a fixed colorStyle of 5 into the caller's CardInfo before binding.
        data.colorStyle = 5;
        bundleHolder.bindData(data, 0);
        // Keeps the bound card on the item view under the same key that the click listeners read.
        bundleHolder.itemView.setTag(R.id.style_click_wrap_data, data);
    }

    public int getCardHeight() {
        if (bundleHolder == null)
            return 0;

        return bundleHolder.getItemHeight();
    }
}
