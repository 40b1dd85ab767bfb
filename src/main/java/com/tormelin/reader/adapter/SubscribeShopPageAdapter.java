/*
 * Shows the pages of a subscription shop, one per SubscribePage, all inflated from one layout into
 * PageViewHolder with the page type as the view type. setPages rebuilds the whole item list and
 * resets the current position to 0. updatePages swaps new state into existing items matched by
 * page type and rebinds them with UPDATE_PAYLOAD, which refreshes the data but not the top images.
 * Listeners given to the constructor reach each holder's sections through the static accessors.
 * Exposure is reported only by the holder at the position last accepted by setCurrentPosition.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.pay.BuyBonusVo;
import com.tormelin.beandata.pay.Response_3733;
import com.tormelin.beandata.pay.SubscribeLandingPageUserVo;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ErrorContentView;
import com.tormelin.reader.coinshop.RechargeAreaSection;
import com.tormelin.reader.coinshop.SubscribeRightsSection;
import com.tormelin.reader.subscribe.BundlePopupWindow;
import com.tormelin.reader.subscribe.SubscribePage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.SubscribeShopPageBinding;

public class SubscribeShopPageAdapter extends AbsRecycleViewAdapter<SubscribeShopPageAdapter.PageItem, SubscribeShopPageAdapter.PageViewHolder> {
    private static final int layoutRes = R.layout.subscribe_shop_page;
    /**
     * Identity marker that bindHolder looks for to take the data-only rebind path instead of a
     * full bind.
     */
    private static final Object UPDATE_PAYLOAD = new Object();
    private final RechargeAreaSection.PayCoinClickListener rechargeItemClickListener;
    private final RechargeAreaSection.CountdownEndListener countdownEndListener;
    private final PageErrorRetryListener pageErrorRetryListener;
    /**
     * Index of the page treated as visible for exposure reporting; changed by setCurrentPosition
     * and reset to 0 by setPages.
     */
    private int currentPosition;

    public SubscribeShopPageAdapter(Context context) {
        // The shorter constructors pass null for missing listeners; holders check the retry
        // listener for null before calling it, and the others go to RechargeAreaSection as given.
        this(context, null, null, null);
    }

    public SubscribeShopPageAdapter(Context context, RechargeAreaSection.PayCoinClickListener rechargeItemClickListener) {
        this(context, rechargeItemClickListener, null, null);
    }

    public SubscribeShopPageAdapter(Context context,
                                    RechargeAreaSection.PayCoinClickListener rechargeItemClickListener,
                                    RechargeAreaSection.CountdownEndListener countdownEndListener) {
        this(context, rechargeItemClickListener, countdownEndListener, null);
    }

    public SubscribeShopPageAdapter(Context context,
                                    RechargeAreaSection.PayCoinClickListener rechargeItemClickListener,
                                    RechargeAreaSection.CountdownEndListener countdownEndListener,
                                    PageErrorRetryListener pageErrorRetryListener) {
        super(context);
        this.rechargeItemClickListener = rechargeItemClickListener;
        this.countdownEndListener = countdownEndListener;
        this.pageErrorRetryListener = pageErrorRetryListener;
    }

    private static final String IS_BUY_CARD_KEY = "is_buy_card";

    public interface PageErrorRetryListener {
        void onPageErrorRetry(int pageType);
    }

    /**
     * Linear scan returning the first position whose page type matches, or -1; when page types
     * repeat, only the first match is ever found.
     */
    private int findPositionByPageType(int pageType) {
        for (int position = 0; position < getItemCount(); position++) {
            if (getItem(position).pageType == pageType) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void bindHolder(PageViewHolder holder, PageItem item, int position, int recycleViewPosition, @NonNull List<Object> payloads) {
        // Binds from updatePages go straight to bindData and skip onBindData's top-image step;
        // every other bind is left to the base adapter.
        if (payloads.contains(UPDATE_PAYLOAD)) {
            holder.bindData(item);
            return;
        }
        super.bindHolder(holder, item, position, recycleViewPosition, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the page type as the view type means onCreateViewHolder receives it, and holders,
        // whose sections are fixed to one page type, are only reused for pages of that type.
        return getItem(position).pageType;
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageViewHolder(SubscribeShopPageBinding.bind(inflateView(layoutRes, parent)), viewType, this);
    }

    /**
     * A null list clears all pages, and null entries are skipped, so positions follow the order of
     * the non-null pages; either way currentPosition returns to 0 before setData.
     */
    public void setPages(List<SubscribePage> pages) {
        List<PageItem> pageItemList = new ArrayList<>();
        if (pages == null) {
            currentPosition = 0;
            setData(pageItemList);
            return;
        }
        for (SubscribePage pageState : pages) {
            if (pageState != null) {
                pageItemList.add(new PageItem(pageState.getPageType(), pageState));
            }
        }
        currentPosition = 0;
        setData(pageItemList);
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored and the previous value kept; with no pages every call
        // is ignored.
        if (position >= 0 && position < getItemCount()) {
            currentPosition = position;
        }
    }

    // Replaces the state of pages already shown and rebinds only their data
    public void updatePages(List<SubscribePage> pages) {
        // Pages with no item of the same type are skipped, not added, so adding or removing pages
        // needs setPages; matched items are changed in place and keep their pageType.
        for (SubscribePage pageState : pages) {
            int position = findPositionByPageType(pageState.getPageType());
            if (position < 0) {
                continue;
            }
            getItem(position).pageState = pageState;
            notifyItemChanged(position, UPDATE_PAYLOAD);
        }
    }

    /**
     * Static accessors the holder uses to reach the adapter's private listeners and current
     * position through its adapter reference.
     */
    static RechargeAreaSection.CountdownEndListener getCountdownEndListener(SubscribeShopPageAdapter adapter) {
        return adapter.countdownEndListener;
    }

    static PageErrorRetryListener getPageErrorRetryListener(SubscribeShopPageAdapter adapter) {
        return adapter.pageErrorRetryListener;
    }

    static RechargeAreaSection.PayCoinClickListener getRechargeItemClickListener(SubscribeShopPageAdapter adapter) {
        return adapter.rechargeItemClickListener;
    }

    static int getCurrentPosition(SubscribeShopPageAdapter adapter) {
        return adapter.currentPosition;
    }

    public static class PageItem {
        /**
         * Fixed at creation and used both to match pages in updatePages and as the view type;
         * pageState is replaced by updatePages.
         */
        public final int pageType;
        public SubscribePage pageState;

        public PageItem(int pageType, SubscribePage pageState) {
            this.pageType = pageType;
            this.pageState = pageState;
        }
    }

    /**
     * One shop page: at creation it wires a RechargeAreaSection, a SubscribeRightsSection and an
     * ErrorContentView onto the binding for its page type, then rebinds them from each PageItem.
     * It implements AnalyticsListener so onExposure can report the page and its sections.
     */
    public static class PageViewHolder extends AbsRecycleViewHolder<PageItem> implements AnalyticsListener {
        private final SubscribeShopPageBinding binding;
        private final SubscribeShopPageAdapter adapter;
        private final RechargeAreaSection chargeAreaHolder;
        private final SubscribeRightsSection rightsPanel;
        private final ErrorContentView errorView;

        /**
         * The bonus list last shown, kept so a click on bundleScroll opens a popup with the same
         * entries; it starts empty, so clicks before the first bind do nothing.
         */
        private List<BuyBonusVo> buyBonusList = Collections.emptyList();

        public PageViewHolder(SubscribeShopPageBinding binding, int pageType, SubscribeShopPageAdapter adapter) {
            super(binding.getRoot());
            this.binding = binding;
            this.adapter = adapter;
            this.chargeAreaHolder = new RechargeAreaSection(binding.llChargeArea, pageType, getRechargeItemClickListener(adapter), getCountdownEndListener(adapter));
            this.rightsPanel = new SubscribeRightsSection(binding.panelSubscribeRights, pageType);
            // The retry passes this holder's page type and looks the listener up only when the
            // retry happens; without a listener the retry does nothing.
            this.errorView = new ErrorContentView(binding.pageErrorContent, () -> {
                if (getPageErrorRetryListener(adapter) != null) {
                    getPageErrorRetryListener(adapter).onPageErrorRetry(pageType);
                }
            });
            binding.bundleScroll.setChildWidthRatio(1);
            binding.bundleScroll.setSpeedTimer(1);
            binding.bundleScroll.setAnimation(2, 0, 3);
            // Clicking the bonus ticker opens the bonus popup first and then reports the click.
            binding.bundleScroll.setOnClickListener(view -> {
                showBonusPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        @Override
        public void onBindData(PageItem item, int position) {
            bindTopImages(item.pageType);
            bindData(item);
        }

        @Override
        public void onExposure() {
            int position = getBindingAdapterPosition();
            // Only the holder at the adapter's current position reports, so pages bound next to
            // the visible one send no exposure events.
            if (adapter != null && position == getCurrentPosition(adapter)) {
                reportBuyCardExposure();
                rightsPanel.onExpose();
                chargeAreaHolder.onExpose();
            }
        }

        private void bindData(PageItem item) {
            SubscribePage pageState = item == null ? null : item.pageState;
            Response_3733 response = pageState == null ? null : pageState.response;
            // Loading shows only when a page state exists, has no load error and has made at least
            // one attempt; with loadAttempts 0 or loadError true, setState receives null.
            boolean loading = pageState != null && !pageState.loadError && pageState.loadAttempts != 0;
            errorView.setState(loading ? ErrorContentView.STATE_LOADING : null);
            // A missing response gives null user and bonus data, which bindUserInfo turns into
            // empty texts and an empty bonus list.
            bindUserInfo(response == null ? null : response.user, response == null ? null : response.buyBonus);
            chargeAreaHolder.bind(new RechargeAreaSection.PageStateHolder(item.pageState));
            rightsPanel.bind(response);
        }

        private void bindTopImages(int pageType) {
            binding.subscribeTopBg.setImageResource(getTopBackgroundRes(pageType));
            binding.subscribeTopIcon.setImageResource(getTopIconRes(pageType));
        }

        private void bindUserInfo(SubscribeLandingPageUserVo user, List<BuyBonusVo> buyBonusList) {
            String userHeadImg = user == null ? null : user.userHeadImg;
            String headFrameUrl = user == null ? null : user.headFrameUrl;
            binding.header.setHeadUrl(userHeadImg);
            binding.header.setVipFrame(!TextUtils.isEmpty(headFrameUrl), headFrameUrl);
            // A missing user sets both texts to empty strings, so a reused view does not keep the
            // previous user's name or status.
            binding.subscribeShopUserName.setText(user == null ? "" : user.nickName);
            binding.subscribeShopUserStatus.setText(user == null ? "" : user.subText);
            showBuyBonus(buyBonusList);
        }

        private void showBuyBonus(List<BuyBonusVo> buyBonusList) {
            // Null is turned into the empty list, so showBonusPopup can call isEmpty without a
            // null check.
            if (buyBonusList == null) {
                buyBonusList = Collections.emptyList();
            }
            this.buyBonusList = buyBonusList;
            boolean buyBonusEmpty = buyBonusList.isEmpty();
            // The status text and the bonus ticker take turns: the status shows when there are no
            // bonuses and the ticker when there are some.
            binding.subscribeShopUserStatus.setVisibility(buyBonusEmpty ? View.VISIBLE : View.GONE);
            binding.bundleScroll.setVisibility(buyBonusEmpty ? View.GONE : View.VISIBLE);
            binding.bundleScroll.setData(buyBonusEmpty ? Collections.emptyList() : buyBonusList, 0);
        }

        private void showBonusPopup() {
            // With no bonuses there is nothing to show, so no popup is created.
            if (buyBonusList.isEmpty()) {
                return;
            }
            BundlePopupWindow popup = new BundlePopupWindow(binding.getRoot().getContext());
            popup.setBundles(buyBonusList);
            popup.showAsDropDown(binding.bundleScroll);
        }

        private void reportBuyCardExposure() {
            PageItem item = getData();
            SubscribePage pageState = item == null ? null : item.pageState;
            Response_3733 response = pageState == null ? null : pageState.response;
            // No exposure is reported until the page has a response.
            if (response == null) {
                return;
            }
            SubscribeLandingPageUserVo user = response.user;
            // A missing user counts as having no buy card, so the exposure carries is_buy_card 0;
            // only a user with hasBuyCard set gives 1.
            boolean hasBuyCard = user != null && user.hasBuyCard;
            ExposureReporter.reportExposure(binding.getRoot().getContext(),
                    AnalyticsConstants.SUBSCRIBE_SHOP.id, null, null, null, true,
                    Pair.create(IS_BUY_CARD_KEY, hasBuyCard ? 1 : 0));
        }

        private int getTopBackgroundRes(int pageType) {
            // Page types 2 and 3 have their own top background; every other type, including
            // unknown ones, falls back to the continuous image, and getTopIconRes uses the same
            // mapping.
            switch (pageType) {
                case 2:
                    return R.drawable.subscribe_full_bg_top;
                case 3:
                    return R.drawable.subscribe_exclusive_bg_top;
                default:
                    return R.drawable.subscribe_continuous_bg_top;
            }
        }

        private int getTopIconRes(int pageType) {
            switch (pageType) {
                case 2:
                    return R.drawable.subscribe_full_icon_top;
                case 3:
                    return R.drawable.subscribe_exclusive_icon_top;
                default:
                    return R.drawable.subscribe_continuous_icon_top;
            }
        }
    }
}
