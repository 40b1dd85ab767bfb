/*
 * Shows a recharge block at the end of a chapter in the reader: a paragraph that inflates a layout
 * with an optional title, up to three offers (coins, a card and an svip item) and an optional row
 * of pay channels. bindView builds one ViewHolder the first time and binds the current
 * TagChargeInfoDto on every call. The holder reprices each offer for the selected pay channel and
 * starts a pay action when an offer is tapped. When the paragraph is added to a parent and its
 * timestamp is not in the future, or when an offer's countdown finishes, it requests
 * recommendation data, merges it into the charge info and binds again. Listeners and idle posts
 * hold the paragraph only through weak references.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.Exposable;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.BundleDataHelper;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.common.recharge.RechargeRemainHelper;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.AbsRecycleViewHelper;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.FrameConst;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Keeps the charge info given to the constructor; the view's holder is created on the first
 * bindView and then reused.
 */
public class ChapterEndChargeParagraph extends ViewParagraph<View> {

    /**
     * Created once in bindView and shared by all three offer holders: onFinish hides the countdown
     * and fetches data again, and onTick redraws the paragraph.
     */
    CountdownView.CountDownListener<CustomCountDowView> countDownListener;
    private TagChargeInfoDto chargeInfo;

    private ViewHolder viewHolder;

    /**
     * Owns the views of one inflated layout and the selected pay channel. It is also the pay
     * adapter's update listener, where onUpdate redraws the paragraph, and it passes exposure on
     * to its three offer holders.
     */
    private static class ViewHolder implements ViewParagraph.ViewUpdateListener, Exposable {

        private ChapterEndChargeParagraph paragraph;
        private ViewUpdateListener viewUpdateListener;
        TextView titleView;
        View contentView;
        ThirdPayInfoInChapterEndAdapter payAdapter;
        private View rootView;
        ChapterEndChargeCoinViewHolder coinHolder;
        ChapterEndChargeCardViewHolder cardHolder;
        ChapterEndChargeSvipViewHolder svipHolder;

        RecyclerView payChannelList;

        private CountdownView.CountDownListener<CustomCountDowView> countDownListener;
        private TagChargeInfoDto chargeInfo;
        /**
         * The last channel passed to updateHolders; null when the channel row is hidden or no
         * channel was restored.
         */
        private ThirdPayInfo currentPay;

        public ViewHolder(ChapterEndChargeParagraph paragraph, ViewUpdateListener viewUpdateListener, CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
            this.paragraph = paragraph;
            this.viewUpdateListener = viewUpdateListener;
            this.countDownListener = countDownListener;
        }

        /**
         * Does nothing until there is a card, bound charge info and a pay adapter, so taps before
         * initViews and bindChargeInfo are ignored. It then builds a pay action URL from the card,
         * the charge info's pay source and the selected channel, hides the recharge reminder and
         * starts the action from the tapped view.
         */
        private void clickCard(View v, Response_3708.CardInfo cardInfo) {

            if (null == cardInfo) {
                return;
            }

            if (null == chargeInfo) {
                return;
            }

            if (null == payAdapter) {
                return;
            }

            // The channel applied to the shown prices is passed as the pay channel. With the
            // channel row hidden it is null.
            List<ThirdPayInfo> payDatas = payAdapter.getItems();
            ThirdPayInfo selectedPay = null;
            // The kept channel is sent only while the adapter has items; with an empty list null
            // is sent even if currentPay still holds a channel from an earlier bind.
            if (payDatas != null && payDatas.size() > 0) {
                selectedPay = currentPay;
            }

            RechargeRemainHelper.hideRemainInReader(v);
            String payActionUrl = CoinDataHelper.buildCardInfoPayAction(cardInfo, chargeInfo.paySource, selectedPay, SaConst.ELEMENT_100352);
            ActionFactory.startActionFromView(v, payActionUrl);
        }

        /**
         * Uses the same guards and steps as clickCard, but builds the pay action for the svip
         * offer.
         */
        private void clickSvip(View v, StoreSvipDto storeSvipDto) {
            if (null == storeSvipDto) {
                return;
            }

            if (null == chargeInfo) {
                return;
            }

            if (null == payAdapter) {
                return;
            }

            List<ThirdPayInfo> payDatas = payAdapter.getItems();
            ThirdPayInfo selectedPay = null;
            if (payDatas != null && payDatas.size() > 0) {
                selectedPay = currentPay;
            }

            RechargeRemainHelper.hideRemainInReader(v);
            String payActionUrl = CoinDataHelper.buildStoreSvipPayAction(storeSvipDto, chargeInfo.paySource, selectedPay, SaConst.ELEMENT_100352);
            ActionFactory.startActionFromView(v, payActionUrl);
        }

        /**
         * The channel is stored before the null check, so later clicks use it even when the rebind
         * is skipped. Each of the three items is passed through CoinDataHelper with the channel,
         * or with null when there is none, and the results go to the coin, card and svip holders.
         * initViews must have run first, because the holders are used here without checks.
         */
        private void updateHolders(ThirdPayInfo thirdPayInfo) {

            currentPay = thirdPayInfo;
            if (null == chargeInfo) {
                return;
            }
            ChargeItem_3707 chargeItem = CoinDataHelper.applySelectedPayToChargeItem(thirdPayInfo, chargeInfo.chargeItem);
            Response_3708.CardInfo cardInfo = CoinDataHelper.applySelectedPayToCardInfo(thirdPayInfo, chargeInfo.cardInfo);
            StoreSvipDto svipDto = CoinDataHelper.applySelectedPayToSvipDtoItem(thirdPayInfo, chargeInfo.svipItem);

            coinHolder.bindData(chargeItem);
            cardHolder.bindData(cardInfo);
            svipHolder.bindData(svipDto);
        }


        /**
         * Marks the tapped channel in the adapter and redraws the whole list so the old mark
         * clears, then reprices the offers. Last it calls viewUpdateListener, which leads to the
         * paragraph's onViewUpdate and a fresh check of its measured height.
         */
        private void onPayChannelChanged(ThirdPayInfo thirdPayInfo) {

            payAdapter.setSelectItem(thirdPayInfo);
            payAdapter.notifyDataSetChanged();

            updateHolders(thirdPayInfo);
            if (null != viewUpdateListener) {
                viewUpdateListener.onUpdate();
            }
        }


        /**
         * Uses the same guards and steps as clickCard, but builds the pay action for the coin
         * item.
         */
        private void clickCoin(View v, ChargeItem_3707 chargeItem) {

            if (null == chargeItem) {
                return;
            }

            if (null == chargeInfo) {
                return;
            }

            if (null == payAdapter) {
                return;
            }

            List<ThirdPayInfo> payDatas = payAdapter.getItems();
            ThirdPayInfo selectedPay = null;
            if (payDatas != null && payDatas.size() > 0) {
                selectedPay = currentPay;
            }

            RechargeRemainHelper.hideRemainInReader(v);
            String payActionUrl = CoinDataHelper.buildChargeItemPayAction(chargeItem, chargeInfo.paySource, selectedPay, SaConst.ELEMENT_100352);
            ActionFactory.startActionFromView(v, payActionUrl);
        }

        /**
         * The offer holders refresh even before the root view is set. The rest applies day or
         * night mode to the whole tree, rebinds the channel list's children so their items pick up
         * the mode, and gives the content area a rounded 5dp background with a separate fill for
         * night and day.
         */
        public void applyTheme() {

            if (null != coinHolder) {
                coinHolder.refresh();
            }

            if (null != cardHolder) {
                cardHolder.refresh();
            }

            if (null != svipHolder) {
                svipHolder.refresh();
            }

            if (null == rootView) {
                return;
            }

            Context context = rootView.getContext();
            boolean isNightMode = SettingContent.getInstance().isNightMode();
            ViewModeWorker.applyDayNightMode(rootView, isNightMode);

            AbsRecycleViewHelper.rebindRecyclerViewChildren(payChannelList);

            if (null != contentView) {
                contentView.setBackground(GradientDrawableFactory.createSolid(context, Color.parseColor(isNightMode ? "#a6ffffff" : "#66333333"), DimenUtils.dpToPx(5f)));
            }
        }


        /**
         * Reached from the pay adapter, which initViews sets up with this holder as its listener;
         * it only redraws, while the paragraph's own viewUpdateListener also checks height.
         */
        @Override
        public void onUpdate() {
            if (null != paragraph) {
                paragraph.invalidateView();
            }
        }

        /**
         * Passes exposure only to the holders; the paragraph's expose also sends the analytics
         * events.
         */
        @Override
        public void expose() {
            if (null != coinHolder) {
                coinHolder.expose();
            }

            if (null != cardHolder) {
                cardHolder.expose();
            }

            if (null != svipHolder) {
                svipHolder.expose();
            }
        }

        /**
         * The content area is hidden when the info is null or has none of the three offers, and
         * the method then returns early, leaving the channel row and title as they were. The
         * channel row shows only with at least two channels. For example, a payInfoList of size 1
         * gives hasPayChannelInfo false, so the row is hidden and the offers are priced with a
         * null channel.
         */
        public void bindChargeInfo(TagChargeInfoDto tagChargeInfoDto) {
            this.chargeInfo = tagChargeInfoDto;
            boolean isContentVisible = null != tagChargeInfoDto && (tagChargeInfoDto.cardInfo != null || tagChargeInfoDto.chargeItem != null || tagChargeInfoDto.svipItem != null);
            contentView.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);
            if (!isContentVisible) {
                return;
            }

            boolean hasPayChannelInfo = tagChargeInfoDto.payInfoList != null && tagChargeInfoDto.payInfoList.size() > 1;
            payChannelList.setVisibility(hasPayChannelInfo ? View.VISIBLE : View.GONE);

            ThirdPayInfo selectedPay = null;
            if (hasPayChannelInfo) {
                // Picks the channel from the new list through the adapter; the channel click
                // handler stores the user's choice with saveLastSelectPayInfo.
                selectedPay = CoinDataHelper.restoreLastSelectPayInfo(payAdapter, tagChargeInfoDto.payInfoList);
            }
            updateHolders(selectedPay);

            boolean hasTitle = !StringUtil.isEmpty(tagChargeInfoDto.title);
            titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (hasTitle) {
                titleView.setText(tagChargeInfoDto.title);
            }
        }

        /**
         * Must run once before bindChargeInfo, because it assigns the views and holders that
         * binding uses. Each offer's click listener reads its item from the style_click_wrap_data
         * tag of the tapped view, starts the pay flow and reports the click position. It also
         * sends a click event, with false where exposure takes true. All three holders share the
         * paragraph's countdown listener.
         */
        public void initViews(View rootView) {
            this.rootView = rootView;
            Context context = rootView.getContext();
            titleView = rootView.findViewById(R.id.title);
            contentView = rootView.findViewById(R.id.content);

            coinHolder = new ChapterEndChargeCoinViewHolder(rootView.findViewById(R.id.coin), paragraph, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object dataObj = v.getTag(R.id.style_click_wrap_data);
                    if (dataObj instanceof ChargeItem_3707) {
                        ChargeItem_3707 item = (ChargeItem_3707) dataObj;
                        clickCoin(v, item);
                        AnalyticsSa.reportClickPosition(item.trackPosition);
                        if (null != paragraph) {
                            // The coin passes its countdown's remaining time in trackExpose's
                            // leftTime slot; the card passes its height and the svip its holder's
                            // getPosition in the same slot.
                            paragraph.trackExpose(item.eleSensorsData, item.sensorsData, coinHolder.getCountdownLeftTime(), false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, countDownListener);

            cardHolder = new ChapterEndChargeCardViewHolder(rootView.findViewById(R.id.card), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object dataObj = v.getTag(R.id.style_click_wrap_data);
                    if (dataObj instanceof Response_3708.CardInfo) {
                        Response_3708.CardInfo item = (Response_3708.CardInfo) dataObj;
                        clickCard(v, item);
                        AnalyticsSa.reportClickPosition(item.trackPosition);
                        if (null != paragraph) {
                            paragraph.trackExpose(item.eleSensorsData, item.sensorsData, cardHolder.getCardHeight(), false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, countDownListener);

            svipHolder = new ChapterEndChargeSvipViewHolder(rootView.findViewById(R.id.svip), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object dataObj = v.getTag(R.id.style_click_wrap_data);
                    if (dataObj instanceof StoreSvipDto) {
                        StoreSvipDto item = (StoreSvipDto) dataObj;
                        clickSvip(v, item);
                        // The svip reports its event before reportClickPosition, while the coin
                        // and card report the position first.
                        if (null != paragraph) {
                            paragraph.trackExpose(item.eleSensorsData, item.sensorsData, svipHolder.getPosition(), false);
                        }
                        AnalyticsSa.reportClickPosition(item.trackPosition);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, countDownListener);

            payChannelList = rootView.findViewById(R.id.pay_channels);

            payChannelList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            payAdapter = new ThirdPayInfoInChapterEndAdapter(context);
            // Puts a 16dp horizontal gap between channel items.
            HGapItemDecorator decorator = new HGapItemDecorator(com.tormelin.bookread.lib.util.Utils.dipToPx(16.0F));
            payChannelList.addItemDecoration(decorator);
            // Sends adapter updates to this holder's onUpdate, which redraws the paragraph.
            payAdapter.setUpdateListener(this);
            payChannelList.setAdapter(payAdapter);
            payAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object dataObj = v.getTag(R.id.style_click_wrap_data);
                    if (dataObj instanceof ThirdPayInfo) {
                        ThirdPayInfo item = (ThirdPayInfo) dataObj;
                        // The choice is saved before it is applied, so the next bindChargeInfo
                        // restores it through restoreLastSelectPayInfo.
                        CoinDataHelper.saveLastSelectPayInfo(item);
                        onPayChannelChanged(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            payAdapter.setSelectable(true);

            // Applies the current day or night mode right away, so the first draw matches it.
            applyTheme();
        }
    }

    protected boolean isEnabled() {
        return true;
    }


    /**
     * The width comes from the typesetter. The update listener holds the paragraph weakly and
     * sends updates to onViewUpdate.
     */
    public ChapterEndChargeParagraph(Context context, StringBuffer paragraphData, TagChargeInfoDto tagChargeInfoDto, TXTtypeset ts) {
        super(context, paragraphData, ts.getWidth());
        this.chargeInfo = tagChargeInfoDto;
        WeakReference<ChapterEndChargeParagraph> weakParagraph = new WeakReference<>(this);
        viewUpdateListener = new ViewUpdateListener() {
            @Override
            public void onUpdate() {
                ChapterEndChargeParagraph paragraph = weakParagraph.get();
                if (null == paragraph) {
                    return;
                }
                paragraph.onViewUpdate();
            }
        };
    }

    /**
     * Handed to the ViewHolder and called after a pay channel change.
     */
    private ViewUpdateListener viewUpdateListener;

    /**
     * Needs both the view and the charge info. The cost key comes from the first item that is
     * present, checked in the order chargeItem, cardInfo, svipItem. For example, with only
     * cardInfo present, bid is the card's costKey and bookType is 2. With none present, an empty
     * bid and type 0 are sent. The response is applied only if the paragraph is still reachable.
     */
    private void requestChargeData() {

        if (null == view) {
            return;
        }

        Context context = view.getContext();
        TagChargeInfoDto info = chargeInfo;
        if (null == info) {
            return;
        }

        // type of the item the cost key comes from: 1 coin, 2 card, 3 svip
        String bid = "";
        int bookType = 0;
        // All three items are read as ActiveData, the type that carries costKey.
        ActiveData act = info.chargeItem;
        if (act != null) {
            bid = act.costKey;
            bookType = 1;
        } else {
            act = info.cardInfo;
            if (act != null) {
                bid = act.costKey;
                bookType = 2;
            } else {
                act = info.svipItem;
                if (act != null) {
                    bid = act.costKey;
                    bookType = 3;
                }
            }
        }

        WeakReference<ChapterEndChargeParagraph> weakParagraph = new WeakReference<>(this);

        BundleDataHelper.requestReturnRecommend(bid, bookType, 1, new BundleDataHelper.IDataResponse() {
            @Override
            public void onReturnRecommend(ReturnRecommend400265 data) {
                ChapterEndChargeParagraph paragraph = weakParagraph.get();
                if (null == paragraph) {
                    return;
                }
                paragraph.applyRecommendData(data);
            }
        });
    }

    /**
     * Does nothing until a holder has bound charge info. The response is merged into that same
     * info object, bound again so the offers and visibility follow it, and the paragraph is
     * redrawn on idle through a weak reference.
     */
    private void applyRecommendData(ReturnRecommend400265 data) {

        if (null != viewHolder && null != viewHolder.chargeInfo) {
            WeakReference<ChapterEndChargeParagraph> weakParagraph = new WeakReference<>(this);
            viewHolder.chargeInfo.updateRefreshData(data);
            viewHolder.bindChargeInfo(viewHolder.chargeInfo);

            FrameConst.postIdle(new Runnable() {
                @Override
                public void run() {
                    ChapterEndChargeParagraph paragraph = weakParagraph.get();
                    if (null == paragraph) {
                        return;
                    }
                    paragraph.invalidateView();
                }
            });
        }
    }

    /**
     * The countdown listener and the holder are each created only once; charge info is bound again
     * on every call.
     */
    @Override
    void bindView(View view) {
        if (null == viewHolder) {
            if (null == countDownListener) {
                WeakReference<ChapterEndChargeParagraph> weakParagraph = new WeakReference<>(this);
                countDownListener = new CountdownView.CountDownListener<com.tormelin.commonlib.view.CustomCountDowView>() {
                    @Override
                    public void onFinish(CustomCountDowView cv) {
                        // A countdown whose view is no longer valid is ignored; otherwise the
                        // countdown is hidden and fresh data is requested to replace the offer.
                        if (Utils.isViewInvalid(cv)) {
                            return;
                        }
                        cv.setVisibility(View.GONE);
                        ChapterEndChargeParagraph paragraph = weakParagraph.get();
                        if (null == paragraph) {
                            return;
                        }
                        paragraph.requestChargeData();
                    }

                    @Override
                    public void onTick(CustomCountDowView cv, long remainTime) {
                        ChapterEndChargeParagraph paragraph = weakParagraph.get();
                        if (null == paragraph) {
                            return;
                        }
                        paragraph.invalidateView();
                    }
                };
            }
            viewHolder = new ViewHolder(this, viewUpdateListener, countDownListener);
            viewHolder.initViews(view);
        }

        viewHolder.bindChargeInfo(chargeInfo);
    }

    /**
     * Applies the mode to the holder's views too, but only once bindView has created it.
     */
    @Override
    public void refreshDayMode() {
        super.refreshDayMode();
        if (null != viewHolder) {
            viewHolder.applyTheme();
        }
    }

    /**
     * Only stubs that have inflated report anything. Each offer sends an exposure event with true
     * and a recharge exposure, both with the same value: the coin's countdown time, the card's
     * height or the svip holder's position. The coin and card pass null element data, while the
     * svip passes its eleSensorsData.
     */
    @Override
    public void expose() {
        super.expose();

        if (null != viewHolder) {
            ChapterEndChargeCoinViewHolder coinViewHolder = viewHolder.coinHolder;
            if (null != coinViewHolder && coinViewHolder.isInflated()) {
                coinViewHolder.expose();
                ChargeItem_3707 coinItem = coinViewHolder.getData();
                if (null != coinItem) {
                    int position = coinViewHolder.getCountdownLeftTime();
                    trackExpose(null, coinItem.sensorsData, position, true);
                    trackRecharge(coinItem.rechargeSensorsData, position);
                }
            }

            ChapterEndChargeCardViewHolder cardViewHolder = viewHolder.cardHolder;
            if (null != cardViewHolder && cardViewHolder.isInflated()) {
                cardViewHolder.expose();
                Response_3708.CardInfo cardInfo = cardViewHolder.getData();
                if (null != cardInfo) {
                    int position = cardViewHolder.getCardHeight();
                    trackExpose(null, cardInfo.sensorsData, position, true);
                    trackRecharge(cardInfo.rechargeSensorsData, position);
                }
            }

            ChapterEndChargeSvipViewHolder svipViewHolder = viewHolder.svipHolder;
            if (null != svipViewHolder && svipViewHolder.isInflated()) {
                svipViewHolder.expose();
                StoreSvipDto vipDto = svipViewHolder.getData();
                if (null != vipDto) {
                    int position = svipViewHolder.getPosition();
                    trackExpose(vipDto.eleSensorsData, vipDto.sensorsData, position, true);
                    trackRecharge(vipDto.rechargeSensorsData, position);
                }
            }
        }
    }

    /**
     * Does nothing before the first bindView; otherwise binds the current charge info again and
     * redraws.
     */
    public void refresh() {

        if (null == viewHolder) {
            return;
        }

        viewHolder.bindChargeInfo(chargeInfo);
        invalidateView();
    }

    /**
     * Fired through viewUpdateListener after a pay channel change.
     */
    private void onViewUpdate() {
        checkMeasuredHeight();
    }

    /**
     * expose is true for exposure from expose() and false for clicks. Every event carries the
     * ELEMENT_100352 id and this paragraph's chapterInfo.
     */
    public void trackExpose(String eleSensorsData, String sensorsData, int leftTime, boolean expose) {
        AnalyticsHelper.trackElementExposure(view, chapterInfo, leftTime, eleSensorsData, sensorsData, SaConst.ELEMENT_100352.id, expose);
    }

    private void trackRecharge(String rechargeSensorsData, int tagPosition) {
        AnalyticsHelper.reportRechargeExposure(view, chapterInfo, tagPosition, rechargeSensorsData, SaConst.ELEMENT_100352.id);
    }

    @Override
    public void addToParent(ViewGroup parent) {
        super.addToParent(parent);

        TagChargeInfoDto info = chargeInfo;
        if (null == info) {
            return;
        }

        // Requests recommendation data only when the stored timestamp is not in the future, and
        // defers the request to idle time.
        boolean isValidRefreshTime = !UTCTimeExchange.isFutureTimestamp(info.utcDateTimeStamp);
        if (isValidRefreshTime) {
            // 获取推荐信息
            WeakReference<ChapterEndChargeParagraph> weakParagraph = new WeakReference<>(this);
            FrameConst.postIdle(new Runnable() {
                @Override
                public void run() {
                    ChapterEndChargeParagraph paragraph = weakParagraph.get();
                    if (null == paragraph) {
                        return;
                    }
                    paragraph.requestChargeData();
                }
            });
        }
    }

    /**
     * Shares the holder and charge info with the source, so bindView on the copy reuses the
     * existing holder. That holder's onUpdate and click tracking still go to the paragraph that
     * created it.
     */
    public ChapterEndChargeParagraph(ChapterEndChargeParagraph copy) {
        super(copy);
        this.viewHolder = copy.viewHolder;
        this.chargeInfo = copy.chargeInfo;
    }

    /**
     * Inflates the layout whose ids initViews looks up: title, content, coin, card, svip and
     * pay_channels.
     */
    @Override
    View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chapter_end_charge, null);
    }
}
