/*
 * Turns a mixed list of recharge offers into RecyclerView rows. getItemViewType picks a type for
 * each item, and onCreateViewHolder builds an AsyncRecycleViewHolder2 with a layout and fixed
 * height for that type. Each holder wraps a BundleHolder subclass whose clicks and impressions all
 * go to the one holderCallback. A type comes from, in order: the shared sentinel items, a type
 * already stored on a PayCoinBundleData, then the item's style plus a scan of its grid row or
 * column for VIP or mix-card neighbours. The countdown listener, discount helper and card style
 * are copied into holders only when they are created, so set them before the first layout for
 * every holder to get them.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import callback.ItemCallback;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.recharge.CoinBundleHolder;
import com.tormelin.bookread.text.readfile.recharge.MixCardHolder;
import com.tormelin.bookread.text.readfile.recharge.MixVipHolder;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.inflate.AsyncHolder;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.pay.shop.PayCoinBundleData;
import com.tormelin.recharge.RechargeDiscountHelper;
import com.tormelin.tracking.VisibilityChecker;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayCoinBundleAdapter extends AbsRecycleViewAdapter<RechargeMixingAreaVo,
        AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>> {

    /**
     * 148dp. Used as the card width only when the grid scrolls horizontally, through
     * getHorizontalCardWidth.
     */
    private final int itemWidth;
    private final ItemCallback<RechargeMixingAreaVo, BundleHolder> holderCallback;
    /**
     * Pixel heights, converted once per adapter. bundleCardHeight (79dp) is shared by the flagged,
     * VIP, mix-card, spaced more-charge and fallback types, so cards in one row line up.
     */
    private int bundleCardHeight = DensityUtils.dp2px(79.0f);
    /**
     * The 62dp initial value never survives: field initializers run before the constructor body,
     * which sets it to 69dp.
     */
    private int moreChargeHeight = DensityUtils.dp2px(62.0f);
    private int titleHeight = DensityUtils.dp2px(30.0f);
    /**
     * Replaced in the constructor with 92dp when fromShop and 86dp otherwise. Used by the
     * non-activity subscribe cards and the subscription list.
     */
    private int cardHeightLarge = DensityUtils.dp2px(92.0f);
    private int cardHeightAct = DensityUtils.dp2px(82.0f);
    private int mixCardHeight = DensityUtils.dp2px(69.0f);
    /**
     * Not read anywhere else in this adapter; it is only exposed through getCoinCardHeight.
     */
    private int coinCardHeight = DensityUtils.dp2px(105.0f);
    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    private boolean fromShop;
    /**
     * Read only when subscribe-card, subscription-list and activity-zone holders are constructed.
     */
    private int cardStyle = 0;
    private RechargeDiscountHelper discountHelper;
    private final GridLayoutManager gridLayoutManager;
    private int pageStyle;

    public PayCoinBundleAdapter(Context context, ItemCallback<RechargeMixingAreaVo, BundleHolder> holderCallBack, GridLayoutManager layoutManager) {
        this(context, holderCallBack, layoutManager, false);
    }


    /**
     * fromShop sets the large card height (92dp in shop, 86dp elsewhere) and is passed on to the
     * subscription-list and activity-zone holders.
     */
    public PayCoinBundleAdapter(Context context, ItemCallback<RechargeMixingAreaVo, BundleHolder> holderCallBack, GridLayoutManager layoutManager, boolean fromShop) {
        super(context);
        this.itemWidth = DensityUtils.dp2px(148.0f);
        holderCallback = holderCallBack;
        this.gridLayoutManager = layoutManager;
        moreChargeHeight = DensityUtils.dp2px(69.0f);
        cardHeightLarge = DensityUtils.dp2px(fromShop ? 92.0f : 86.0f);
        this.fromShop = fromShop;
    }

    public int getCoinCardHeight() {
        return coinCardHeight;
    }

    /**
     * With no layout manager, or with a vertical grid, this returns -1, the same value as
     * ViewGroup.LayoutParams.MATCH_PARENT. onCreateViewHolder applies the result to every holder
     * except the more-charge entry, which sets its own width.
     */
    private int getHorizontalCardWidth() {
        if (gridLayoutManager != null && gridLayoutManager.getOrientation() != LinearLayoutManager.VERTICAL) {
            return itemWidth;
        }
        return -1;
    }

    /**
     * The early return matters because -1 has every bit set, so -1 & SPECIAL_TYPE_BASE would equal
     * the base. Any special type, for example 1000013, keeps all base bits and passes. Ordinary
     * types 0 to 21 give 0 and fail.
     */
    public boolean isSpecialItem(RechargeMixingAreaVo area) {
        int bundleStyle = getBundleStyle(area);
        if (bundleStyle == -1)
            return false;
        return (bundleStyle & PayCoinBundleAdapter.SPECIAL_TYPE_BASE) == PayCoinBundleAdapter.SPECIAL_TYPE_BASE;
    }

    /**
     * These items are recognised by reference in getItemViewType. Callers must insert these exact
     * instances; an equal-looking new RechargeMixingAreaVo is not treated as a sentinel.
     */
    public static RechargeMixingAreaVo MORE_CHARGE_ITEM = new RechargeMixingAreaVo();
    public static RechargeMixingAreaVo MORE_CHARGE_2_ITEM = new RechargeMixingAreaVo();
    public static RechargeMixingAreaVo SPACER_ITEM = new RechargeMixingAreaVo();

    public static final int TYPE_BUNDLE_DEFAULT = 0;
    public static final int TYPE_MORE_CHARGE = 1;
    public static final int TYPE_MORE_CHARGE_2 = 2;
    public static final int TYPE_VIP = 3;
    public static final int TYPE_MIX_CARD = 4;
    public static final int TYPE_BUNDLE_FLAGGED = 5;//存在vip样式的兄弟元素时展现
    public static final int TYPE_BUNDLE_ITEM_6 = 6;//样式6
    public static final int TYPE_BUNDLE_ITEM_7 = 7;//样式7
    public static final int TYPE_BUNDLE_ITEM_8 = 8;//样式8
    public static final int TYPE_BUNDLE_ITEM_9 = 9;//样式9
    /**
     * Evaluates to 21, which lies above the bundle types 0–9, so it cannot clash with a type
     * stored on PayCoinBundleData.
     */
    public static final int TYPE_MORE_CHARGE_2_SPACED = TYPE_MORE_CHARGE_2 * 10 + 1;//存在vip样式的兄弟元素时的充值更多卡

    /**
     * 1000000 has its six lowest bits clear. Adding 9 to 16 therefore leaves the base bits intact,
     * which isSpecialItem's mask test relies on.
     */
    public static final int SPECIAL_TYPE_BASE = 1000000;
    public static final int SPECIAL_TYPE_CHAPTER_TITLE = SPECIAL_TYPE_BASE + 9;
    public static final int SPECIAL_TYPE_SUBSCRIBE_CARD = SPECIAL_TYPE_BASE + 10;
    public static final int SPECIAL_TYPE_SUBSCRIBE_VIP = SPECIAL_TYPE_BASE + 11;
    public static final int SPECIAL_TYPE_SUBSCRIBE_LIST = SPECIAL_TYPE_BASE + 12;
    public static final int SPECIAL_TYPE_ACTIVITY_ZONE = SPECIAL_TYPE_BASE + 13;
    public static final int SPECIAL_TYPE_SUBSCRIBE_CARD_ACT = SPECIAL_TYPE_BASE + 14;
    public static final int SPECIAL_TYPE_SUBSCRIBE_VIP_ACT = SPECIAL_TYPE_BASE + 15;
    public static final int SPECIAL_TYPE_BUNDLE_ACT = SPECIAL_TYPE_BASE + 16;

    /**
     * 是否存在同行或同列的兄弟元素是vip或者混合卡样式
     */
    private boolean hasSiblingVipStyle(int pos) {
        // With no layout manager the answer is always true. Every plain bundle then becomes
        // TYPE_BUNDLE_FLAGGED and the second more-charge card becomes the spaced variant.
        if (gridLayoutManager == null) {
            return true;
        }
        int itemCount = gridLayoutManager.getItemCount();
        int spanCount = gridLayoutManager.getSpanCount();

        GridLayoutManager.SpanSizeLookup sizeLookup = gridLayoutManager.getSpanSizeLookup();
        // Without a span lookup no row can be worked out, so no neighbour is reported.
        if (sizeLookup == null) {
            return false;
        }
        // A special item at pos is never treated as having VIP siblings, whatever surrounds it.
        if (isSpecialItem(getItem(pos))) {
            return false;
        }
        int orientation = gridLayoutManager.getOrientation();
        int maxRow = 0;
        int col = 0;//列
        // Ceiling division, used only by the horizontal scan. For example, 7 items over 3 spans
        // gives 7/3 = 2 plus 1, so maxRow = 3.
        if (itemCount % spanCount > 0) {
            maxRow = itemCount / spanCount + 1;
        } else {
            maxRow = itemCount / spanCount;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical grid: the siblings are the items in the same span group. Example: spanCount
            // 2 and pos 5 with span index 1 gives firstSiblingPos 4, and positions 4 and 5 are
            // checked.
            int span = sizeLookup.getSpanGroupIndex(pos, spanCount);
            int firstSiblingPos = pos - sizeLookup.getSpanIndex(pos, spanCount);
            // Clamped to itemCount so the last, possibly short, row does not read past the list.
            // The loop also visits pos itself.
            int lastSiblingPos = Math.min(itemCount, firstSiblingPos + spanCount);
            for (int i = firstSiblingPos; i < lastSiblingPos; i++) {
                if (sizeLookup.getSpanGroupIndex(i, spanCount) == span && isVipStyleItem(i)) {
                    return true;
                }
            }
        } else {
            // Horizontal grid: the siblings are the items sharing pos % spanCount. Example: 7
            // items, spanCount 3, pos 4 gives col 1. Candidates are 1, 4 and 7; 4 is pos itself
            // and 7 is out of range, so only 1 is checked.
            col = pos % spanCount;
            int siblingPos;
            for (int i = 0; i < maxRow; i++) {
                siblingPos = col + i * spanCount;
                if (siblingPos != pos && siblingPos < itemCount) {
                    if (isVipStyleItem(siblingPos)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Styles 2 and 3 are exactly the ones getItemViewType maps to TYPE_MIX_CARD and TYPE_VIP.
     */
    private boolean isVipStyleItem(int pos ) {
        int style = getItem(pos).style;
        return style == 2 || style == 3;
    }

    /**
     * Returns -1 for any item that is not a PayCoinBundleData, including the sentinel items.
     */
    public static int getBundleStyle(RechargeMixingAreaVo data) {
        if (data instanceof PayCoinBundleData) {
            return ((PayCoinBundleData) data).getViewType();
        }
        return -1;
    }

    /**
     * Only PayCoinBundleData can keep a computed type; other items are recomputed on every call.
     */
    private void setBundleViewType(RechargeMixingAreaVo data, int type) {
        if (data instanceof PayCoinBundleData) {
            ((PayCoinBundleData) data).setViewType(type);
        }
    }

    @Override
    public int getItemViewType(int pos) {
        try {
            // The order of checks matters: sentinels first, then a stored type, then style, then
            // the sibling scan.
            RechargeMixingAreaVo bundle = getItem(pos);
            if (bundle == MORE_CHARGE_ITEM) {
                return TYPE_MORE_CHARGE;
            }
            if (bundle == MORE_CHARGE_2_ITEM) {
                if (hasSiblingVipStyle(pos)) {
                    return TYPE_MORE_CHARGE_2_SPACED;
                }
                return TYPE_MORE_CHARGE_2;
            }
            int bundleType = getBundleStyle(bundle);
            // A stored type is returned without rescanning. TYPE_BUNDLE_FLAGGED (5) is stored and
            // then kept even if neighbours change. TYPE_BUNDLE_DEFAULT (0) fails the > 0 test, so
            // default items are rescanned on every call.
            if (bundleType > 0) {
                return bundleType;
            }
            if (bundle.style == 2) {
                return TYPE_MIX_CARD;
            } else if (bundle.style == 3) {
                return TYPE_VIP;
            }
            int type = TYPE_BUNDLE_DEFAULT;//默认样式
            if (hasSiblingVipStyle(pos)) {
                type = TYPE_BUNDLE_FLAGGED;
            }
            setBundleViewType(bundle, type);
            return type;
        } catch (Exception e) {
        }
        // Any exception thrown above, for example from getItem or the span lookup, falls back to
        // the base adapter's type.
        return super.getItemViewType(pos);
    }

    /**
     * Only holders created after this call get the new style. Nothing is rebound or notified here.
     */
    public void setCardStyle(int cardStyle) {
        if (this.cardStyle == cardStyle) {
            return;
        }
        this.cardStyle = cardStyle;
    }
    @NonNull
    @Override
    public AsyncRecycleViewHolder2<RechargeMixingAreaVo, BundleHolder> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AsyncRecycleViewHolder2<RechargeMixingAreaVo, BundleHolder> holder;
        // These two values are applied once at the end through setItemSize. Only TYPE_MORE_CHARGE
        // changes them, to 23dp by MATCH_PARENT; every other type uses the horizontal card width
        // by WRAP_CONTENT.
        int width = getHorizontalCardWidth();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        BundleHolder itemHolder;
        switch (viewType) {
            case TYPE_BUNDLE_DEFAULT:
                itemHolder = new CoinBundleHolder(countDownListener);
                // A default card is 69dp (moreChargeHeight), while a flagged card in a row with
                // VIP neighbours is 79dp to match those neighbours.
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_bundle_style_2, -1, moreChargeHeight, itemHolder);
                break;
            case TYPE_MORE_CHARGE:
                itemHolder = new MoreChargeEntryHolder();
                width = DensityUtils.dp2px(23.0f);
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_more_charge, width, height, itemHolder);
                break;
            case TYPE_MORE_CHARGE_2_SPACED:
            case TYPE_MORE_CHARGE_2: {
                itemHolder = new MoreChargeHolder();
                // The spaced variant is 79dp to line up with VIP or mix-card siblings; the plain
                // one is 69dp.
                int itemHeight = viewType == TYPE_MORE_CHARGE_2_SPACED ? bundleCardHeight : moreChargeHeight;
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_more_charge_2, -1, itemHeight, itemHolder);
                break;
            }
            case TYPE_BUNDLE_FLAGGED:
                itemHolder = new CoinBundleHolder(countDownListener, true);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_bundle_style_2, -1, bundleCardHeight, itemHolder);
                break;
            case TYPE_VIP:
                itemHolder = new MixVipHolder(countDownListener);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_mix_vip, -1, bundleCardHeight, itemHolder);
                break;
            case TYPE_MIX_CARD:
                itemHolder = new MixCardHolder(countDownListener);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_mix_card, -1, bundleCardHeight, itemHolder);
                break;
            default:
                // Types 6, 7 and 8 have no case of their own and, like any unknown type, reach the
                // inner default flagged bundle card.
                switch (viewType) {
                    case TYPE_BUNDLE_ITEM_9:
                    case SPECIAL_TYPE_BUNDLE_ACT: {
                        // TYPE_BUNDLE_ITEM_9 and SPECIAL_TYPE_BUNDLE_ACT share BundleActHolder.
                        // Only the activity type gets the _act layout; both use the 69dp mix card
                        // height.
                        boolean hasAct = viewType == SPECIAL_TYPE_BUNDLE_ACT;
                        itemHolder = new BundleActHolder(countDownListener, hasAct);
                        int layoutId = hasAct ? R.layout.layout_chapter_pay_coin_bundle_style_2_act : R.layout.layout_chapter_pay_coin_bundle_style_2;
                        holder = new AsyncRecycleViewHolder2(context, layoutId, -1, mixCardHeight, itemHolder);
                        holder.setClipEnabled(false, false);
                        break;
                    }
                    case SPECIAL_TYPE_CHAPTER_TITLE:
                        itemHolder = new ChapterTitleHolder();
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_title_layout, -1, titleHeight, itemHolder);
                        break;
                    case SPECIAL_TYPE_SUBSCRIBE_CARD_ACT:
                    case SPECIAL_TYPE_SUBSCRIBE_CARD: {
                        boolean hasAct = viewType == SPECIAL_TYPE_SUBSCRIBE_CARD_ACT;
                        itemHolder = new CardSubscribeHolder(this, countDownListener, hasAct, cardStyle);
                        // Activity variants are 82dp; the others use cardHeightLarge, which
                        // depends on fromShop.
                        int itemHeight = hasAct ? cardHeightAct : cardHeightLarge;
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_shop_coin_subscribe_card_layout, -1, itemHeight, itemHolder);
                        holder.setClipEnabled(false, false);
                    }
                    break;
                    case SPECIAL_TYPE_SUBSCRIBE_VIP_ACT:
                    case SPECIAL_TYPE_SUBSCRIBE_VIP: {
                        boolean hasAct = viewType == SPECIAL_TYPE_SUBSCRIBE_VIP_ACT;
                        itemHolder = new VipSubscribeHolder(this, countDownListener, hasAct);
                        int itemHeight = hasAct ? cardHeightAct : cardHeightLarge;
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_shop_coin_subscribe_vip_layout, -1, itemHeight, itemHolder);
                        holder.setClipEnabled(false, false);
                    }
                    break;
                    case SPECIAL_TYPE_SUBSCRIBE_LIST:
                        itemHolder = new ShopSubscribeListHolder(context, holderCallback, countDownListener, fromShop, cardStyle);
                        // The list holder gets holderCallback directly, so the items it shows
                        // report to the same callback as this adapter's rows.
                        holder = new AsyncRecycleViewHolder2(context, R.layout.recyclerview_layout, -1, cardHeightLarge, itemHolder);
                        holder.setClipEnabled(false, false);
                        break;
                    case SPECIAL_TYPE_ACTIVITY_ZONE: {
                        itemHolder = new ActRechargeZoneHolder(countDownListener, holderCallback, fromShop, cardStyle);
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_shop_coin_activity_zone_layout, -1, ViewGroup.LayoutParams.WRAP_CONTENT, itemHolder);
                        break;
                    }
                    default: {
                        itemHolder = new CoinBundleHolder(countDownListener, true);
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_bundle_style_2, -1, bundleCardHeight, itemHolder);
                        break;
                    }
                }
                break;
        }

        // Whatever AsyncLoadResult the inner holder passes in, the outer callback always receives
        // the typed BundleHolder built above.
        BundleHolder finalHolder = itemHolder;
        itemHolder.setCallback(new ItemCallback<RechargeMixingAreaVo, AsyncLoadResult<RechargeMixingAreaVo>>() {
            @Override
            public void onItemClick(AsyncLoadResult<RechargeMixingAreaVo> holder) {
                if (holderCallback != null) {
                    holderCallback.onItemClick(finalHolder);
                }
            }

            @Override
            public void onItemShow(AsyncLoadResult<RechargeMixingAreaVo> holder) {
                if (holderCallback != null) {
                    holderCallback.onItemShow(finalHolder);
                }
            }
        });
        // The discount helper is read at this moment, so a later setDiscountHelper only reaches
        // holders created afterwards.
        itemHolder.setAdapter(this);
        itemHolder.setDiscountHelper(discountHelper);
        holder.setItemSize(width, height);
        return holder;
    }

    /**
     * Each holder keeps the listener it was given when it was constructed, so call this before
     * holders are created.
     */
    public void setCountDownListener(CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    /** The page style: 1 gives the subscription cards the coin cards' height. */
    public int getShowType() {
        return pageStyle;
    }

    public void setDiscountHelper(RechargeDiscountHelper rechargeDiscountHelper) {
        this.discountHelper = rechargeDiscountHelper;
    }

    /**
     * Has no countdown, hence the null listener. applyDayMode re-themes the whole item view for
     * the current mode.
     */
    public static class MoreChargeHolder extends BundleHolder {
        public MoreChargeHolder() {
            super(null);
        }

        @Override
        public void applyDayMode() {
            super.applyDayMode();
            boolean dayMode = isDayMode();
            ThemeUtil.applyDayMode(getItemView(), dayMode);
        }
    }

    /**
     * Base for every row holder. It keeps the countdown listener and discount helper, handles
     * clicks on its view, and reports an impression when detached.
     */
    public static class BundleHolder extends AsyncHolder<RechargeMixingAreaVo> implements AnalyticsListener, TextPanelListener2, View.OnClickListener {
        protected CountdownView.CountdownListener<CustomCountDowView> countDownListener;
        protected RechargeDiscountHelper discountHelper;
        private boolean dayMode;

        public void setDiscountHelper(RechargeDiscountHelper discountHelper) {
            this.discountHelper = discountHelper;
        }

        public BundleHolder(CountdownView.CountdownListener<CustomCountDowView> listener) {
            countDownListener = listener;
            // init() runs inside this constructor, before any subclass constructor body has run.
            init();
        }

        @Override
        protected void bindData(View content, RechargeMixingAreaVo data) {

        }

        /**
         * For holders built by the adapter, callback is the wrapper that forwards to the adapter's
         * holderCallback.
         */
        protected void notifySelected() {
            if (callback != null) {
                callback.onItemClick(this);
            }
        }

        /**
         * In this class the flag gates only the impression report in onDetach, not clicks. A
         * subclass returning false stops show reports.
         */
        protected boolean isClickEnabled() {
            return true;
        }

        @Override
        @CallSuper
        public void onDetach() {
            // No callback means nothing to report, and the visibility check is skipped.
            if (callback == null) {
                return;
            }
            // 内容视图至少80%可见时上报
            if (isClickEnabled() && VisibilityChecker.isVisibleOnScreen(getContentView(), true, 80)) {
                callback.onItemShow(this);
            }
        }


        @Override
        @CallSuper
        protected void onInitView(@NonNull View view) {
            // Subclasses overriding this must call super, or the row never gets click handling.
            view.setOnClickListener(this);
        }

        @Override
        public void applyDayMode() {
            super.applyDayMode();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // When isClickAllowed rejects the click for this view id, nothing is selected, but the
            // tracking call still runs so every click is recorded.
            if (!DensityUtils.isClickAllowed(v.getId(), 800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Only clicks on the content view select the item.
            if (v == getContentView() && callback != null) {
                notifySelected();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }
}
