/*
 * Shows the third-party payment section of a pay screen from a Response_20002_AmountNotEnough: a
 * charge button, two tip texts, a vertical list of footer links and a horizontal row of payment
 * tabs. initView finds the views and wires the clicks, and bindData, updateLayout and
 * applyDecorations all use the views it assigns, so it must run first. bindData fills the section
 * from the response's top-level charge fields and then overrides them with the selected tab's
 * payment info. The selected tab type is stored in shared preferences, so a pick carries over to
 * later holders. Links are opened, and layout changes reported, through the ShopScreenListener
 * given at construction.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_Tab;
import com.tormelin.beandata.response.Response_20002_ThirdPayment;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.common.view.AbsRecycleViewHelper;
import com.tormelin.commonlib.view.ViewMeasureHelper;
import com.tormelin.commonlib.utils.FrameUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方支付方式
 */
public class PayPartViewHolder extends PayInfoViewHolder<Response_20002_AmountNotEnough> {
    /**
     * Preference file and key shared by getSavedTabType and saveTabType; the stored int is a tab's
     * type, read back with 0 as the default when nothing was saved.
     */
    public static final String PREF_NAME = "pay_preference";
    public static final String KEY_TAB_TYPE = "pay_tab_type";

    TextView moreOptionsView;
    TextView chargeTipView;
    TextView chargeTip2View;
    TextView goToGpView;

    RecyclerView footLinksView;
    FootLinkAdapter footLinkAdapter;
    RecyclerView channelsView;
    PayTabAdapter tabAdapter;
    /**
     * Taken from the stub in the constructor and used by applyDecorations to build the tip
     * background.
     */
    private Context context;
    private ShopScreenListener listener;

    //界面item间隔
    HGapItemDecorator gapDecorator;

    public PayPartViewHolder(ViewStub stub, ShopScreenListener listener) {
        super(stub);
        this.context = stub.getContext();
        this.listener = listener;
    }

    /**
     * Writes one payment info into the views, and a null info leaves them untouched. The footer
     * links and both tips are hidden when their data is null or empty and shown otherwise, so a
     * later call with another tab's info can hide what an earlier call showed.
     */
    private void showPaymentInfo(Response_20002_ThirdPayment thirdPaymentInfo) {
        if (null == thirdPaymentInfo)
            return;

        ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks = thirdPaymentInfo.footLinks;
        boolean needShowFootLink = footLinks != null && footLinks.size() > 0;
        footLinksView.setVisibility(needShowFootLink ? View.VISIBLE : View.GONE);
        if (needShowFootLink) {
            footLinkAdapter.setDataArray(footLinks);
        }

        //底部介绍文字
        String chargeTip = thirdPaymentInfo.chargeTip;
        boolean needShowChargeTip = !StringUtil.isEmpty(chargeTip);
        chargeTipView.setVisibility(needShowChargeTip ? View.VISIBLE : View.GONE);
        if (needShowChargeTip) {
            chargeTipView.setText(chargeTip);
        }

        String chargeTip2 = thirdPaymentInfo.chargeTip2;
        boolean needShowChargeTip2 = !StringUtil.isEmpty(chargeTip2);
        chargeTip2View.setVisibility(needShowChargeTip2 ? View.VISIBLE : View.GONE);
        if (needShowChargeTip2) {
            chargeTip2View.setText(chargeTip2);
        }

        // The button text changes only when chargeDesc is non-empty, otherwise it keeps its
        // previous text; the money tip is appended directly, so desc "A" with tip "B" gives "AB".
        if (!StringUtil.isEmpty(thirdPaymentInfo.chargeDesc))
            goToGpView.setText(thirdPaymentInfo.chargeDesc +
                    (StringUtil.isEmpty(thirdPaymentInfo.charageMoneyTip) ? "" : thirdPaymentInfo.charageMoneyTip));

        // The tag is set even when chargeUrl is null, which clears a URL left by an earlier call;
        // the button's click listener skips a null tag.
        goToGpView.setTag(R.id.style_click_wrap_data, thirdPaymentInfo.chargeUrl);

    }

    @Override
    protected void bindData(View v, Response_20002_AmountNotEnough amountNotEnoughData) {
        // Copies the top-level charge fields into a payment-info object so the same
        // showPaymentInfo path renders both the default info and a tab's info.
        Response_20002_ThirdPayment thirdPaymentInfo = null;
        if (amountNotEnoughData != null) {
            thirdPaymentInfo = new Response_20002_ThirdPayment();
            thirdPaymentInfo.charageMoneyTip = amountNotEnoughData.charageMoneyTip;
            thirdPaymentInfo.chargeUrl = amountNotEnoughData.chargeUrl;
            thirdPaymentInfo.chargeDesc = amountNotEnoughData.chargeDesc;
            thirdPaymentInfo.chargeTip = amountNotEnoughData.chargeTip;
            thirdPaymentInfo.chargeTip2 = amountNotEnoughData.chargeTip2;
            thirdPaymentInfo.footLinks = amountNotEnoughData.footLinks;
        }
        showPaymentInfo(thirdPaymentInfo);
        //更多充值方式
        List<Response_20002_Tab> chargeTabInfo = amountNotEnoughData.chargeTabInfo;
        // With tabs present, the selected tab's info is shown second and replaces the values set
        // just above, except the button text, which keeps the top-level text when the tab's
        // chargeDesc is empty.
        boolean needShowTab = (chargeTabInfo != null && chargeTabInfo.size() > 0);
        channelsView.setVisibility(needShowTab ? View.VISIBLE : View.GONE);
        if (needShowTab) {
            Response_20002_Tab tab = getSelectedTab();
            if (null != tab) {
                showPaymentInfo(tab.thirdPaymentInfo);
            }
        }
    }

    /**
     * Returns the first tab whose type matches the saved type, or else the first tab; returns null
     * when there is no data or no tabs. Example: tabs of types 3 and 5 with 5 saved give the
     * second tab; with nothing saved the type read is 0, so the first tab is chosen unless some
     * tab has type 0.
     */
    private Response_20002_Tab getSelectedTab() {
        if (null != data && null != data.chargeTabInfo && data.chargeTabInfo.size() != 0) {
            int tabType = getSavedTabType();
            Response_20002_Tab tabSelected = data.chargeTabInfo.get(0);
            for (Response_20002_Tab tab : data.chargeTabInfo) {
                if (tab.type == tabType) {
                    tabSelected = tab;
                    break;
                }
            }

            return tabSelected;
        }

        return null;
    }

    private int getSavedTabType() {
        SharedPreferences preferences = SpApi.Companion.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return preferences.getInt(KEY_TAB_TYPE, 0);
    }

    private void saveTabType(int type) {
        SharedPreferences preferences = SpApi.Companion.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the new value is visible to the next
        // getInt at once.
        preferences.edit().putInt(KEY_TAB_TYPE, type).apply();
    }

    @Override
    protected void initView(View v) {
        final Context context = v.getContext();

        goToGpView = v.findViewById(R.id.goToGp);
        goToGpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The URL opens only when FrameUtils.allowClick, keyed by this view's hash code
                // with 1000, allows it; the tracking call below runs either way.
                if (FrameUtils.allowClick(v.hashCode(), 1000)) {
                    Object obj = v.getTag(R.id.style_click_wrap_data);
                    if (null != obj) {
                        String url = obj.toString();
                        listener.openLink(url);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        chargeTipView = v.findViewById(R.id.charge_tip);
        chargeTip2View = v.findViewById(R.id.charge_tip_2);
        footLinksView = v.findViewById(R.id.foot_links);
        footLinkAdapter = new FootLinkAdapter(context);
        footLinkAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each footer item carries its FootLink in the style_click_wrap_data tag, and an
                // item without one is ignored.
                Response_20002_AmountNotEnough.Response_20002_FootLink footLink = (Response_20002_AmountNotEnough.Response_20002_FootLink) v.getTag(R.id.style_click_wrap_data);
                if (null != footLink) {
                    listener.openLink(footLink.linkUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        footLinksView.setAdapter(footLinkAdapter);
        // Items get MATCH_PARENT width by default, so rows without explicit layout params span the
        // list instead of wrapping their content.
        footLinksView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                return layoutParams;
            }
        });

        //tab选项
        channelsView = v.findViewById(R.id.pay_channels);

        tabAdapter = new PayTabAdapter(context);
        channelsView.setAdapter(tabAdapter);
        channelsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Every scroll state change of the tab row is reported to the listener's onUpdate.
        channelsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (null != listener)
                    listener.onUpdate();

            }
        });

        // Kept in a field because updateLayout passes it to HGapItemDecorator.adjustGap together
        // with the available width.
        gapDecorator = new HGapItemDecorator();
        channelsView.addItemDecoration(gapDecorator);

        tabAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_20002_Tab responseTab = (Response_20002_Tab) v.getTag(R.id.style_click_wrap_data);
                if (null != responseTab) {
                    // The pick is saved first, so getSelectedTab returns it from then on. changed
                    // compares against the adapter's previous selection, which is read before
                    // setSelectedType overwrites it.
                    saveTabType(responseTab.type);
                    int selectedTabType = tabAdapter.getSelectedType();
                    boolean changed = selectedTabType != responseTab.type;
                    tabAdapter.setSelectedType(responseTab.type);
                    tabAdapter.notifyDataSetChanged();
                    showPaymentInfo(responseTab.thirdPaymentInfo);

                    // onUpdate fires when the selection changed, or when re-measuring the view at
                    // its current width yields its current height.
                    if (changed || ViewMeasureHelper.measureHeightForWidth(view, view.getWidth()) == view.getHeight()) {
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        moreOptionsView = v.findViewById(R.id.options);
        // The label text comes from a string resource parsed as HTML.
        moreOptionsView.setText(Html.fromHtml(context.getString(R.string.more_recharge_options)));
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (FrameUtils.allowClick(v.hashCode(), 1000)) {
                    if (null != listener) {
                        // Opens the listener's own charge URL rather than any URL from the
                        // response.
                        listener.openLink(listener.getChargeUrl());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs last because it uses chargeTip2View, footLinksView and channelsView, which are only
        // assigned above.
        applyDecorations();
    }


    @Override
    public void refreshStyle() {
        // Before initView the inherited view is null and the child views are unset, so styling is
        // skipped.
        if (null == view)
            return;
        applyDecorations();
    }

    private void applyDecorations() {
        // Called from both initView and refreshStyle, so a style change reaches a section that is
        // already built: it rebuilds the tip background with a 7dp radius in pixels and refreshes
        // the items of both lists.
        int radius = Utils.dipToPx(7f);
        Drawable drawable = PayViewHelper.buildTopCornerDrawable(context, radius);

        ViewCompat.setBackground(chargeTip2View, drawable);
        AbsRecycleViewHelper.refreshItems(footLinksView);
        AbsRecycleViewHelper.refreshItems(channelsView);
    }

    @Override
    public void updateLayout(ViewGroup parent) {
        // Skipped until isReady; after this check data is used directly to fill the tab adapter.
        if (!isReady()) {
            return;
        }
        Response_20002_AmountNotEnough amountNotEnoughData = data;
        tabAdapter.setDataArray(amountNotEnoughData.chargeTabInfo);

        Response_20002_Tab responseTab = getSelectedTab();
        if (null != responseTab) {
            // The adapter's selection follows the saved tab type, or the first tab when no tab
            // matches.
            tabAdapter.setSelectedType(responseTab.type);

        }

        // A view not yet laid out reports width 0, so the screen width stands in. Example: width
        // 0, screen 1080 and padding 24 on each side give 1032.
        int availableWidth = view.getWidth();
        if (availableWidth == 0)
            availableWidth = PageTurnHelper.getScreenWidth();
        availableWidth -= view.getPaddingLeft() + view.getPaddingRight();

        boolean updated = false;
        // The listener is notified only when adjustGap returns true.
        updated = HGapItemDecorator.adjustGap(channelsView, gapDecorator, availableWidth);
        if (updated) {
            listener.onUpdate();
        }
    }

    public void refreshTabs() {
        // updateLayout never reads its parent argument, so null is passed.
        updateLayout(null);
    }

    @Override
    protected boolean shouldShow(Response_20002_AmountNotEnough amountNotEnoughData) {
        // The section is shown only for non-null data that has no newShopScreen.
        return null != amountNotEnoughData && amountNotEnoughData.newShopScreen == null;
    }

    /**
     * Callbacks from this section to its host: openLink opens the URL from the button, a footer
     * link or the more-options label, getChargeUrl supplies the more-options URL, and onUpdate is
     * inherited.
     */
    public interface ShopScreenListener extends ViewParagraph.ViewUpdateListener {
        void openLink(String url);

        String getChargeUrl();
    }
}
