/*
 * Drives the unlock section of a chapter pay page. The section holds an unlock button with an
 * auto-buy check hint, a grid of multi-chapter batch options, a VIP panel and two watch-ad panels.
 * It is shown when the data has a VIP item or non-empty unlock text. onViewInflated binds the
 * layout and builds the child holders and grid adapter; bindData pushes each value to them, and
 * onExpose and applySkin fan out to the children. Clicks go to the PayUnlockListener given at
 * construction, the check-hint toggle also goes to the paragraph listener, and the batch checkbox
 * writes the auto-buy flag into a TextViewerActivity host.
 */
package com.tormelin.bookread.text.readfile;

import util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ActivityUtils;
import com.tormelin.DrawableTintHelper;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.ItemExposeCallback;
import com.tormelin.beandata.VipDto;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayMultiChapterAutoBinding;
import com.tormelin.bookread.databinding.PayViewUnlockPartBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ParaCommentReporter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.commonlib.view.AbsRecycleViewHelper;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frameutil.ResUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import pay.callback.PaySuccessHandler;

public class PayUnlockHolder extends BasePayHolder<PayUnlockHolder.PayUnlockData> implements View.OnClickListener, ItemExposeCallback<MulityWMLInfo> {

    /**
     * The state bound into the panel. batchStatus drives the batch checkbox: 1 means checked, 2
     * means hidden, and other values mean visible and unchecked.
     */
    public static class PayUnlockData {
        VipDto vip;
        public boolean hidden;
        public String unlockText;
        boolean vipSpeed;
        public int batchStatus;
        public AdmobAdDto20018 admobAd;
        List<MulityWMLInfo> batchList;
        boolean hintEnabled = true;

        /**
         * The check hint is hidden if any one of the three conditions holds; hintEnabled defaults
         * to true.
         */
        boolean shouldHideCheckHint() {
            return vipSpeed || hidden || !hintEnabled;
        }
    }

    public interface PayUnlockListener {
        void onUnlockClick(View view, boolean check);

        void onUnlockExpose();

        PaySuccessHandler getPaySuccessHandler();

        void onBatchItemClick(MulityWMLInfo item);


        void onBatchItemExpose(MulityWMLInfo item);


        void onWatchAd();
    }

    /**
     * Null until onViewInflated runs; isCheckHintSelected, onExpose and applySkin guard against
     * that.
     */
    private PayViewUnlockPartBinding binding;
    VipInfoHolder vipPanel;
    private WatchAdsPayHolder adsHolder;
    private WatchAdsUnEnablePayHolder adsUnEnableHolder;
    MulityWMLInfoAdapter adapter;
    GridLayoutManager layoutManager;
    private PayUnlockListener listener;
    private Context context;
    /**
     * Reset to false on each bindData and set on the first VIP click; the VIP panel reads it
     * through isSpeedVip.
     */
    private boolean vipSpeedShown;

    public PayUnlockHolder(ViewStub viewStub, PayUnlockListener listener) {
        super(viewStub);

        context = viewStub.getContext();
        this.listener = listener;
    }

    @Override
    public void onItemExpose(View itemView, MulityWMLInfo item) {
        listener.onBatchItemExpose(item);
    }

    /**
     * A hint that is not inflated or is hidden never counts as selected, even if its image keeps a
     * selected state.
     */
    public boolean isCheckHintSelected() {
        if(!isInflated()) {
            return false;
        }

        if (binding.panelCheckHint.getVisibility() == View.VISIBLE) {
            return binding.imgCheckHint.isSelected();
        }
        return false;
    }

    /**
     * Passes a null container, which is forwarded only to the ads holder and only after the
     * content view exists.
     */
    public void resetAdsPanel() {
        setAdContainer(null);
    }

    private void updateBatchPanel(boolean isVipSpeed,List<MulityWMLInfo> list, int batchBuyStatue) {
        int textColor = ReadSettings.getInstance().getTextColor();
        int color = Color.argb(97, Color.red(textColor), Color.green(textColor), Color.blue(textColor));


        LayoutChapterPayMultiChapterAutoBinding chapterPayLayoutBatch = binding.panelMulityCheckHint;

        ((View)chapterPayLayoutBatch.getRoot()).setVisibility(isVipSpeed ? View.GONE : View.VISIBLE);
        binding.batchGrid.setVisibility(isVipSpeed ? View.GONE : View.VISIBLE);

        // The panel and grid show only outside VIP speed mode and with a non-empty list. For
        // example, three items give Math.min(2, 3) = 2 columns, while a single item gets one
        // column and fills the row.
        boolean visible = !isVipSpeed && list != null && list.size() > 0;
        int visibility = visible ? View.VISIBLE : View.GONE;

        ((View)chapterPayLayoutBatch.getRoot()).setVisibility(visibility);
        binding.batchGrid.setVisibility(visibility);

        if (!visible)
            return;

        adapter.setDataList(list);
        // 要实现两个铺满
        layoutManager.setSpanCount(Math.min(2, list.size()));

        // Status 1 checks the box, 2 hides it, and any other value leaves it visible and
        // unchecked.
        chapterPayLayoutBatch.imgMulityCheckHint.setSelected(batchBuyStatue == 1);
        chapterPayLayoutBatch.imgMulityCheckHint.setVisibility(batchBuyStatue == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean shouldShow(PayUnlockData t) {
        if (t == null) {
            return false;
        }

        // A VIP item alone is enough to show the panel, even when the unlock text is empty.
        if (t.vip != null && t.vip.vipItem != null) {
            return true;
        }

        if (!StringUtils.isEmpty(t.unlockText)) {
            return true;
        }

        return false;
    }

    private boolean isSpeedVip() {
        return vipSpeedShown;
    }

    @Override
    protected void bindData(View view, PayUnlockData data) {
        if (data == null) {
            return;
        }
        // A fresh bind forgets any earlier VIP speed click.
        vipSpeedShown = false;

        if (vipPanel != null) {
            // Passes null when there is no VIP data, so the panel can clear itself.
            vipPanel.updateData(data.vip == null ? null : data.vip.vipItem);
        }

        if (this.adsUnEnableHolder != null) {
            this.adsUnEnableHolder.setData(data.admobAd);
        }

        if (this.adsHolder != null) {
            this.adsHolder.setData(data.admobAd);
        }

        // The check hint is re-selected on every bind, so a user's unchecking does not survive a
        // rebind.
        binding.imgCheckHint.setSelected(true);

        boolean isEmpty = StringUtils.isEmpty(data.unlockText);
        binding.unlock.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            binding.unlock.setText(data.unlockText);
        }

        binding.panelCheckHint.setVisibility(data.shouldHideCheckHint() ? View.GONE : View.VISIBLE);

        // vipSpeed hides the batch section whatever the list holds.
        updateBatchPanel(data.vipSpeed, data.batchList, data.batchStatus);
    }

    @Override
    public void onExpose() {
        super.onExpose();

        // Before inflation only the base exposure runs.
        if(binding == null) {
            return;
        }
        if (vipPanel != null) {
            vipPanel.onExpose();
        }
        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.onExpose();
        }

        if (adsHolder != null) {
            adsHolder.onExpose();
        }
        // Unlock exposure is reported only while the unlock button is visible, that is, when the
        // unlock text was non-empty.
        if (listener != null && binding.unlock.getVisibility() == View.VISIBLE) {
            listener.onUnlockExpose();
        }

        AbsRecycleViewHelper.exposeRecyclerViewChildren(binding.batchGrid);

    }

    @Override
    public void setAdContainer(ViewGroup root) {
        // Calls made before inflation are dropped, and the ads holder does not exist yet at that
        // point.
        if (this.contentView == null) {
            return;
        }
        if (adsHolder != null) {
            adsHolder.setAdContainer(root);
        }
    }

    @Override
    public void onHide() {
        // Only the watch-ads panel is notified, and the base onHide is not called.
        if (adsHolder != null) {
            adsHolder.onHide();
        }
    }

    @Override
    protected void onViewInflated(View view) {
        binding = PayViewUnlockPartBinding.bind(view);

        binding.unlock.setOnClickListener(this);
        binding.panelCheckHint.setOnClickListener(this);

        adapter = new MulityWMLInfoAdapter(binding.getRoot().getContext());

        // Starts at two columns; updateBatchPanel lowers this to one for a single item.
        layoutManager = new GridLayoutManager(binding.getRoot().getContext(),2, RecyclerView.VERTICAL,false);
        SimpleHGapItemDecorator decor = new SimpleHGapItemDecorator(0,DensityUtils.dp2px(16f),0);
        decor.setEdgeGap(DensityUtils.dp2px(0));

        binding.batchGrid.addItemDecoration(decor);
        binding.batchGrid.setLayoutManager(layoutManager);
        binding.batchGrid.setAdapter(adapter);
        adapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Repeat taps on the same item view within 1000ms are ignored, though they are
                // still tracked.
                if (!DensityUtils.canClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Activity activity = ActivityUtils.getActivity(v);
                // The item's data comes from its view holder, which the adapter stores as a tag
                // under style_view_holder.
                MulityWMLInfo info = ((MulityWMLInfoAdapter.MulityViewHolder) v.getTag(R.id.style_view_holder)).getData();
                if (!info.isEnable()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Unless the item's status is 5, a selected main check hint turns on multi
                // auto-buy (1) in the reader before the click is forwarded.
                if (info.batchBuyStatus != 5 && isCheckHintSelected() && activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).setMultiAutoBuy(1);
                }
                listener.onBatchItemClick(info);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LayoutChapterPayMultiChapterAutoBinding bindingMulity = binding.panelMulityCheckHint;
        bindingMulity.imgMulityCheckHint.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // v is the checkbox itself, so after the toggle v.isSelected() gives the new
                // state, which is written as 1 or 0. dismiss then cancels the pending task.
                bindingMulity.imgMulityCheckHint.setSelected(!bindingMulity.imgMulityCheckHint.isSelected());
                Activity activity = ActivityUtils.getActivity(v);
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).setMultiAutoBuy(v.isSelected() ? 1 : 0);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both ad panels send watch-ad requests to the same PayUnlockListener callback.
        adsUnEnableHolder = new WatchAdsUnEnablePayHolder(binding.panelWatchAdsUnEnableStub, new AdPanelBase.AdPanelListener() {
            @Override
            public void onWatchAd() {
                if (listener != null) {
                    listener.onWatchAd();
                }
            }
        });
        adsHolder = new WatchAdsPayHolder(binding.panelWatchAdsNew, new AdPanelBase.AdPanelListener() {
            @Override
            public void onWatchAd() {
                if (listener != null) {
                    listener.onWatchAd();
                }
            }
        });

        VipInfoCallbackHost.VipInfoListener vipListener = new VipInfoCallbackHost.VipInfoListener() {
            @Override
            public void onVipExpose(VipInfoCallbackHost v) {
                StoreSvipDto vip = v.getData();
                // Without VIP data no exposure is reported.
                if (vip == null) {
                    return;
                }
                BookChapterInfo bookChapterInfo = getChapterInfo();

                ExposureReporter.reportExposure(v.getView(), bookChapterInfo, v.getPosition(), vip.rechargeSensorsData, "", true);
            }

            @Override
            public void onVipClick(VipInfoCallbackHost v) {
                if (v == null)
                    return;

                View view = v.getView();
                if (view == null)
                    return;

                // The first click switches to speed mode and rebinds the VIP panel with the
                // clicked data; later clicks skip this.
                if (!vipSpeedShown) {
                    vipSpeedShown = true;
                    vipPanel.updateData(v.getData()); // 更新下VIP加速取到的支付数据
                }

                PayUnlockData data = getData();

                VipDto vipDto = data != null ? data.vip : null;
                // The pay source falls back to an empty string when there is no bound data or VIP.
                String vipSource = vipDto != null ? vipDto.paySource : "";
                if (listener != null) {
                    StoreSvipDto model = v.getData();
                    // Payment starts only when a listener exists, the clicked data is non-null and
                    // the host activity is not destroyed.
                    if (model != null && !DensityUtils.isDestroyed(ActivityUtils.getActivity(view))) {
                        PayViewHelper.startVipPay(view, getChapterInfo(), model, null, null, vipSource, 0, listener.getPaySuccessHandler());
                    }
                }
            }
        };

        vipPanel = new VipInfoHolder(binding.panelVip);
        // The checker reads vipSpeedShown each time it is called.
        vipPanel.setVipSpeedChecker(()->isSpeedVip());
        vipPanel.setVipListener(vipListener);

        // Runs after the child holders exist, so their refreshSkin calls take effect.
        applySkin();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Taps are throttled per view id to one every 800ms, and blocked taps are still tracked.
        if (!DensityUtils.canClick(id, 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.unlock) {
            if (listener != null) {
                // The current check-hint state tells the listener whether auto-buy is chosen.
                listener.onUnlockClick(v, binding.imgCheckHint.isSelected());
            }
        } else if (id == R.id.panel_check_hint) {
            BookChapterInfo chapterInfo = getChapterInfo();
            if (chapterInfo != null) {
                chapterInfo.getSensorsData();
            }
            // The toggled state is shown, passed to the paragraph listener if one is set, and then
            // any pending task is cancelled.
            boolean check = !binding.imgCheckHint.isSelected();
            binding.imgCheckHint.setSelected(check);
            if (payInfoParagraph != null)
                payInfoParagraph.setCheckHintSelected(check);
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refresh() {
        ParaCommentReporter.refresh(true, 1);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        if(binding == null) {
            return;
        }

        // dark is true in day mode. That picks the day colours at full opacity, while other modes
        // use the night colours at 0.7 opacity, which gives an alpha of (int)(0.7 * 255) = 178.
        boolean dark = isDayMode();

        ThemeUtil.applyTheme(binding.getRoot(), dark);
        RecyclerViewHelper.refreshVisibleItems(binding.batchGrid);

        int textColor = ReadSettings.getInstance().getTextColor();
        binding.panelMulityCheckHint.imgMulityCheckHint.setImageDrawable(DrawableTintHelper.getTintedDrawable(binding.panelMulityCheckHint.imgMulityCheckHint,textColor,com.tormelin.bookread.R.drawable.pay_view_checkbox_selector));
        binding.panelMulityCheckHint.mulityCheckHint.setTextColor(ColorUtils.applyAlpha(textColor,0.38f));

        if (vipPanel != null) {
            vipPanel.refreshSkin();
        }
        if (adsHolder != null) {
            adsHolder.refreshSkin();
        }

        if(adsUnEnableHolder != null) {
            adsUnEnableHolder.refreshSkin();
        }

        GradientDrawable drawable = DrawableUtils.createGradientDrawable(
                binding.getRoot().getContext(),
                new int[]{
                        ResUtils.getColor(dark ? R.color.bg_btn_left : R.color.bg_btn_left_night),
                        ResUtils.getColor(dark ? R.color.bg_btn_right : R.color.bg_btn_right_night)
                },
                GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0,
                DensityUtils.dp2px(28f)
        );

        drawable.setAlpha((int) ((dark ? 1 : 0.7f) * 255));
        ViewCompat.setBackground(binding.unlock, drawable);
        binding.unlock.setTextColor(ColorUtils.applyAlpha(ResUtils.getColor(R.color.uniform_text_6), (dark ? 1 : 0.7f)));

        binding.checkHint.setTextColor(ColorUtils.applyAlpha(textColor,0.38f));

        int color = ReadSettings.getInstance().getTextColor();
        // An alpha of 97 out of 255 is about 38%, close to the 0.38 applied to the check-hint
        // text.
        int mulityColor = Color.argb(97, Color.red(color), Color.green(color), Color.blue(color));

        binding.panelMulityCheckHint.mulityCheckHint.setTextColor(mulityColor);
        // Picks the night checkbox drawable whenever the reader is not in day mode.
        binding.panelMulityCheckHint.imgMulityCheckHint.setImageResource(!ReadSettings.getInstance().isDayMode() ? R.drawable.pay_view_checkbox_selector_night : R.drawable.pay_view_checkbox_selector);
    }
}
