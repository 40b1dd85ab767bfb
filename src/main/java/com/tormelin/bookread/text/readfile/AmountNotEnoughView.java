/*
 * Shows a top-up panel for when the balance is too low: a charge button, two tip lines, a vertical
 * list of footer links and a horizontal row of payment tabs. bindData first fills the shared views
 * from the response's own fields. When tabs exist, it then overwrites those views with the
 * selected tab's payment info. updateLayout gives the tabs to PayTabAdapter and fits their gaps to
 * the available width. The last clicked tab type is kept in shared preferences so later binds pick
 * the same tab, and clicks go out through PayActionListener.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.apilib.db.SpApi;

import android.content.Context;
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

import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_Tab;
import com.tormelin.beandata.response.Response_20002_ThirdPayment;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.commonlib.view.ViewMeasureHelper;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额不足
 */

public class AmountNotEnoughView extends BasePayHolder<Response_20002_AmountNotEnough> {
    TextView optionsView;
    TextView chargeTipView;
    TextView chargeTip2View;
    TextView goToGpView;
    /**
     * Builds the foot link rows; the click listener set in initViews reads the FootLink stored as
     * each row's tag and opens its linkUrl.
     */
    FootLinkAdapter footLinkAdapter;

    RecyclerView footLinksView;

    PayTabAdapter payTabAdapter;

    RecyclerView payChannelsView;

    /**
     * Shared by two methods: initViews attaches it to the tab list, and updateLayout passes it to
     * HGapItemDecorator.fitGap for the current width.
     */
    HGapItemDecorator gapDecorator;
    private PayActionListener listener;
    private Context context;

    /**
     * The context comes from the stub itself, so it can be used before the stub is inflated.
     */
    public AmountNotEnoughView(ViewStub viewStub, PayActionListener chargeActionListener) {
        super(viewStub);
        this.context = viewStub.getContext();
        this.listener = chargeActionListener;
    }

    /**
     * Renders one set of payment texts into the shared views. Each section is shown when it has
     * content and hidden otherwise, so a later call replaces the previous tab's tips and links
     * instead of mixing with them. A null model leaves every view as it was.
     */
    private void applyThirdPayment(Response_20002_ThirdPayment model) {
        if (model == null) {
            return;
        }

        final ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink> links = model.footLinks;
        boolean hasLinks = links != null && links.size() > 0;
        footLinksView.setVisibility(hasLinks ? View.VISIBLE : View.GONE);
        if (hasLinks) {
            footLinkAdapter.setLinks(links);
        }

        String tip = model.chargeTip;
        boolean hasTip = !BookIdUtil.isEmpty(tip);
        chargeTipView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        if (hasTip) {
            chargeTipView.setText(tip);
        }

        tip = model.chargeTip2;
        hasTip = !BookIdUtil.isEmpty(tip);
        chargeTip2View.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        if (hasTip) {
            chargeTip2View.setText(tip);
        }

        // The button text is replaced only when chargeDesc is non-empty; for example chargeDesc
        // "Top up" with charageMoneyTip " 100" gives "Top up 100", and an empty money tip adds
        // nothing.
        if (!BookIdUtil.isEmpty(model.chargeDesc)) {
            goToGpView.setText(model.chargeDesc + (BookIdUtil.isEmpty(model.charageMoneyTip) ? "" : model.charageMoneyTip));
        }
        // The URL tag is set even when chargeDesc is empty; a null URL makes the button's click
        // handler skip openUrl.
        goToGpView.setTag(R.id.style_click_wrap_data, model.chargeUrl);
    }

    /**
     * Returns the tab whose type matches the saved type, else the first tab. Example: saved type 2
     * with tabs of types 1, 2, 3 returns the second tab; with nothing saved the default 0 matches
     * none of them, so the first tab is returned. Returns null when there is no data or the tab
     * list is empty.
     */
    private Response_20002_Tab findSelectedTab() {
        Response_20002_AmountNotEnough data = this.data;
        if (data != null && data.chargeTabInfo != null && data.chargeTabInfo.size() != 0) {
            int curType = loadSavedTabType();
            Response_20002_Tab curTab = data.chargeTabInfo.get(0);
            for (Response_20002_Tab tab : data.chargeTabInfo) {
                if (tab.type == curType) {
                    curTab = tab;
                    break;
                }
            }
            return curTab;
        }
        return null;
    }

    /**
     * Preference file and key under which the last clicked tab type is kept; when nothing is
     * stored the type reads as 0.
     */
    public static final String PREF_NAME = "pay_preference";
    public static final String KEY_PAY_TAB_TYPE = "pay_tab_type";

    private int loadSavedTabType() {
        return SpApi.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_PAY_TAB_TYPE, 0);
    }

    private void storeTabType(int type) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        SpApi.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_PAY_TAB_TYPE, type).apply();
    }

    /**
     * Rebuilds the second tip's background with 7 dp corners and asks both lists to lay out again;
     * runs from initViews and on every theme change.
     */
    private void refreshStyle() {
        int bgRadius = DimensionUtils.dpToPx(7.0f);
        Drawable redTopBackground = PayViewHelper.createRedTopBackground(context, bgRadius);
        ViewCompat.setBackground(chargeTip2View, redTopBackground);
        footLinksView.requestLayout();
        payChannelsView.requestLayout();
    }

    @Override
    protected void bindData(View view, Response_20002_AmountNotEnough data) {
        // Copies the top-level fields into a payment model, so the defaults are rendered by the
        // same applyThirdPayment path as a tab.
        Response_20002_ThirdPayment firstTab = null;
        if (data != null) {
            firstTab = new Response_20002_ThirdPayment();
            firstTab.charageMoneyTip = data.charageMoneyTip;
            firstTab.chargeUrl = data.chargeUrl;
            firstTab.chargeDesc = data.chargeDesc;
            firstTab.chargeTip = data.chargeTip;
            firstTab.chargeTip2 = data.chargeTip2;
            firstTab.footLinks = data.footLinks;
        }
        applyThirdPayment(firstTab);

        boolean hasTabs = data.chargeTabInfo != null && data.chargeTabInfo.size() > 0;
        payChannelsView.setVisibility(hasTabs ? View.VISIBLE : View.GONE);

        // The selected tab's info is applied over the defaults; when the tab has no payment info,
        // applyThirdPayment returns early and the defaults stay.
        if (hasTabs) {
            Response_20002_Tab tab = findSelectedTab();
            if (tab != null) {
                applyThirdPayment(tab.thirdPaymentInfo);
            }
        }
    }

    /**
     * updateLayout does not read its parent argument, so null is passed.
     */
    public void reload() {
        updateLayout(null);
    }

    @Override
    protected boolean isValid(Response_20002_AmountNotEnough data) {
        // A response is accepted only when newShopScreen is absent.
        return data != null && data.newShopScreen == null;
    }

    @Override
    protected void initViews(View rootView) {
        Context context = rootView.getContext();

        goToGpView = rootView.findViewById(R.id.goToGp);
        goToGpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When RequestThrottle refuses another click for this view's hash code, the click
                // is only tracked and opens nothing.
                if (!RequestThrottle.tryAcquire(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data != null) {
                    listener.openUrl(data.toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        chargeTipView = rootView.findViewById(R.id.charge_tip);
        chargeTip2View = rootView.findViewById(R.id.charge_tip_2);

        footLinksView = rootView.findViewById(R.id.foot_links);
        footLinkAdapter = new FootLinkAdapter(context);
        footLinkAdapter.setOnLinkClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_20002_AmountNotEnough.Response_20002_FootLink tag = (Response_20002_AmountNotEnough.Response_20002_FootLink) v.getTag(R.id.style_click_wrap_data);
                if (tag != null) {
                    listener.openUrl(tag.linkUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        footLinksView.setAdapter(footLinkAdapter);
        // Default item params are widened to MATCH_PARENT, so link rows span the list unless their
        // own params say otherwise.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams defaultLayoutParams = super.generateDefaultLayoutParams();
                defaultLayoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                return defaultLayoutParams;
            }
        };
        footLinksView.setLayoutManager(layoutManager);

        payChannelsView = rootView.findViewById(R.id.pay_channels);
        payTabAdapter = new PayTabAdapter(context);
        payChannelsView.setAdapter(payTabAdapter);
        payChannelsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Every scroll state change is reported to the listener as a data change.
        payChannelsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        gapDecorator = new HGapItemDecorator();
        payChannelsView.addItemDecoration(gapDecorator);
        payTabAdapter.setOnTabClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                Response_20002_Tab tab = (Response_20002_Tab) v.getTag(R.id.style_click_wrap_data);
                if (tab != null) {

                    // The clicked type is saved first, so findSelectedTab returns this tab on the
                    // next bind or layout.
                    storeTabType(tab.type);

                    // This must be read before setSelectedType, because afterwards the two types
                    // would always match.
                    final boolean heightChanged = payTabAdapter.getSelectedType() != tab.type;
                    payTabAdapter.setSelectedType(tab.type);
                    //通知变更
                    payTabAdapter.notifyDataSetChanged();

                    //刷新信息
                    applyThirdPayment(tab.thirdPaymentInfo);

                    // The listener is told when the selected type changed, or when measuring
                    // contentView at its current width gives the height it already has.
                    if (heightChanged || ViewMeasureHelper.measureHeightForWidth(contentView, contentView.getWidth()) == contentView.getHeight()) {
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        optionsView = rootView.findViewById(R.id.options);
        // The label comes from an HTML string resource, so its markup is turned into styled text.
        optionsView.setText(Html.fromHtml(context.getString(R.string.more_recharge_options)));
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!RequestThrottle.tryAcquire(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (listener != null) {
                    listener.openUrl(listener.getMoreOptionsUrl());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshStyle();
    }

    @Override
    public void updateTheme() {
        // Nothing can be restyled until the stub has been inflated.
        if (contentView == null) {
            return;
        }
        refreshStyle();
    }

    @Override
    public void updateLayout(ViewGroup parent) {
        // Returns until the holder reports ready; after that, data and views are used without
        // further null checks.
        if (!isReady()) {
            return;
        }
        Response_20002_AmountNotEnough data = this.data;
        payTabAdapter.setTabs(data.chargeTabInfo);
        Response_20002_Tab selectedTab = findSelectedTab();
        if (selectedTab != null) {
            payTabAdapter.setSelectedType(selectedTab.type);
        }
        int contentWidth = contentView.getWidth();
        // Falls back to the page width before the first layout, while contentView still has zero
        // width. Example: width 0, page width 1080 and paddings of 24 and 24 give 1032 for fitGap.
        int width = (contentWidth == 0 ? PageTurnHelper.getPageWidth() : contentWidth) - contentView.getPaddingLeft() - contentView.getPaddingRight();
        // When fitGap reports that the width changed the gaps, the listener is notified through
        // onDataChanged.
        boolean widthChanged = HGapItemDecorator.fitGap(payChannelsView, gapDecorator, width);
        if (widthChanged) {
            listener.onDataChanged();
        }
    }

    /**
     * Callbacks the panel needs from its host: opening a URL, supplying the more-options URL, and
     * onDataChanged from the page listener it extends.
     */
    public interface PayActionListener extends ChapterPayCallbacks.PageListener {
        void openUrl(String url);

        String getMoreOptionsUrl();

    }
}
