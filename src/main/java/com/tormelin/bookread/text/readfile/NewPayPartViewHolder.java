/*
 * Binds a shop-screen response into a pay panel: a row of payment-method tabs, a coin-bundle grid,
 * a VIP entry, a card-bundle pager, a sub-module pager and a monthly-bonus panel. The selected
 * payment method is found by matching a code saved in shared preferences against the response's
 * pay info list, falling back to the first entry. bindData rebuilds every section with that method
 * through CoinDataHelper, both on a new response and on each tab click. initView creates the
 * views, adapters and decorators that the bind methods use without null checks, so it must run
 * first. Clicks, exposures and size changes go out through a NewShopScreenListener.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.analytics.ViewHolderCallBack;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.SmallBundleAdapter;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.commonlib.view.ViewMeasureHelper;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.AbsRecycleViewHelper;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.OnPageChangeCallBack2;
import com.tormelin.commonlib.view.ViewHolderExposeCallBack;
import com.tormelin.shop.ShopVipHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewPayPartViewHolder extends PayInfoViewHolder<Response_20002_NewShopScreen> {
    /**
     * Preference file and key holding the code of the last payment method the user tapped; written
     * on tab click and read back, with 0 as the default, whenever the selected method is needed.
     */
    public static final String PREF_NAME = "pay_preference";
    public static final String PAY_INFO_CODE_KEY = "pay_info_code";
    RecyclerView coinBundleList;
    SimpleHGapItemDecorator bundleDecorator;
    RecyclerView tabList;
    HGapItemDecorator tabDecorator;
    ThirdPayInfoAdapter payInfoAdapter;
    View monthlyPanel;
    ViewPager2 monthlyPager;
    DailyCoinBundleAdapter dailyBundleAdapter;
    View moreChargeView;
    // vip 入口
    ShopVipHolder vipHolder;
    // 内容卡包列表
    ViewPager2 cardBundlePager;
    SmallBundleAdapter smallBundleAdapter;
    ViewPager2 subModulePager;
    PayInfoSubModuleAdapter subModuleAdapter;
    private PayCoinBundleAdapter coinBundleAdapter;
    private Context context;
    private NewShopScreenListener listener;
    private CountdownView.CountDownListener<CustomCountDowView> countDownListener;
    /**
     * Read only in initView to choose the tab adapter, so it has an effect only if it is set
     * before the view is inflated.
     */
    private boolean fromChargePop = false;
    /**
     * Set in bindView from pageStyle == 2; bindCoinBundles uses it for layout and the adapter's
     * getItemLayoutParams uses it for cell sizes.
     */
    private boolean twoColumnStyle = false;
    /**
     * Height-to-width ratio of the whole display, computed once per instance: 2400x1080 gives
     * about 2.22 and counts as tall, 1920x1080 gives about 1.78 and does not. Only a tall screen
     * lets the two-column grid use three spans.
     */
    private boolean isTallScreen = Resources.getSystem().getDisplayMetrics().heightPixels * 1.0f / Resources.getSystem().getDisplayMetrics().widthPixels > 2.0f;

    /**
     * Leaves the listener null; callers of this constructor must supply one through setListener
     * before any click arrives, since several click handlers call it without a null check.
     */
    public NewPayPartViewHolder(ViewStub viewStub, boolean fromChargePop) {
        this(viewStub, null);
        this.fromChargePop = fromChargePop;
    }

    public NewPayPartViewHolder(ViewStub viewStub, NewShopScreenListener listener) {
        super(viewStub);
        context = viewStub.getContext();
        this.listener = listener;
    }

    /**
     * Shows the monthly panel only when the bonuses adjusted for the selected payment method are
     * non-empty, then gives the listener every non-empty track position in that list. Nothing
     * happens when the layout has no monthly panel.
     */
    private void bindMonthlyBonuses(ThirdPayInfo selectedPayInfo, List<ChargeBonus> bonusList) {
        if (monthlyPanel == null) {
            return;
        }

        List<ChargeBonus> list = CoinDataHelper.applyPayInfoToChargeBonuses(bonusList, selectedPayInfo);
        boolean isValid = list != null && list.size() > 0;
        monthlyPanel.setVisibility(isValid ? View.VISIBLE : View.GONE);
        if (isValid) {
            dailyBundleAdapter.setDataArray(list);
            if (null != listener) {
                ArrayList<String> list1 = new ArrayList<>();
                for (ChargeBonus bundle : list) {
                    if (!StringUtil.isEmpty(bundle.trackPosition)) {
                        list1.add(bundle.trackPosition);
                    }
                }
                listener.onBonusPositionsBound(list1);
            }
        }
    }

    /**
     * Picks orientation, span count and where the "more" entry goes from the page style, item
     * count and screen shape, then rebinds the grid. Orientation 0 is horizontal and 1 is
     * vertical. Two-column with at most 2 items gives vertical, 2 spans. Two-column with more
     * items gives horizontal, 2 spans, or 3 when the screen is tall and there are more than 4
     * items. One-column always ends as horizontal with a single span.
     */
    private void bindCoinBundles(ThirdPayInfo selectedPayInfo, List<ChargeItem_3707> bundleList, boolean shopEntranceIsShow) {
        boolean twoColumn = twoColumnStyle;
        ArrayList<ChargeItem_3707> list = CoinDataHelper.applyPayInfoToChargeItems(bundleList, selectedPayInfo);

        int size = list == null ? 0 : list.size();
        boolean isValid = size > 0;

        // Set before the early return so an empty list leaves both the grid and the separate
        // "more" view hidden; on the non-empty path the more view is set again further down.
        moreChargeView.setVisibility(isValid && shopEntranceIsShow ? View.VISIBLE : View.GONE);
        coinBundleList.setVisibility(isValid ? View.VISIBLE : View.GONE);

        if (!isValid) {
            return;
        }

        int orientation = 0;
        int spanCount = 2;
        boolean showMoreCharge = shopEntranceIsShow;

        // One-column with more than 2 items never shows the separate more view; further down, that
        // entry becomes an extra cell in the list instead.
        if (twoColumn && size <= 2) {
            orientation = 1;
        } else if (!twoColumn && size > 2) {
            orientation = 0;
            showMoreCharge = false;
        }

        if (twoColumn && orientation == 0) {
            if (size <= 2) {
                spanCount = 1;
            } else {
                if (isTallScreen && size > 4) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
            }
        }

        if (orientation == 0) {
            if (!twoColumn) {
                spanCount = 1;
            }
        }

        // The cast relies on initView having installed a GridLayoutManager on this list.
        GridLayoutManager layoutManager = (GridLayoutManager) coinBundleList.getLayoutManager();
        layoutManager.setOrientation(orientation);
        layoutManager.setSpanCount(spanCount);

        // 2列的样式下，有更多入口也要占位一个单元格
        if (twoColumn) {
            // Example: two columns, 3 items, not tall, so 2 spans. 3 % 2 leaves a gap, so a
            // placeholder with id -2 fills it and the separate view is hidden. With 4 items the
            // grid is full, so the separate more view stays visible.
            if (shopEntranceIsShow) {
                if (size % spanCount != 0) {
                    ChargeItem_3707 bundle = new ChargeItem_3707();
                    bundle.id = -2;
                    list.add(bundle);
                    showMoreCharge = false;
                }
            } else {
                showMoreCharge = false;
            }
        } else if (orientation == 0) {
            // 1列的样式下，有更多入口也要占位一个单元格
            if (shopEntranceIsShow && size > 2) {
                // The id -1 placeholder adds a trailing cell; the coin click listener treats ids
                // -1 and -2 as the "more" entry rather than a purchase.
                ChargeItem_3707 bundle = new ChargeItem_3707();
                bundle.id = -1;
                list.add(bundle);
                showMoreCharge = false;
            }
        }

        this.moreChargeView.setVisibility(showMoreCharge ? View.VISIBLE : View.GONE);
        // No edge gap when a horizontal list shows the shop entrance, otherwise 16dp at the edges.
        bundleDecorator.setEdgeGap(orientation == 0 && shopEntranceIsShow ? 0 : BookReadUtils.dpToPx(16));

        coinBundleAdapter.setDataArray(list);
        // Setting the adapter again makes RecyclerView drop its current item views, so every cell
        // is rebuilt under the new orientation, span count and layout params.
        coinBundleList.setAdapter(coinBundleAdapter);
    }

    /**
     * Shows the card pager only when card infos adjusted for the selected payment method exist,
     * and hides it otherwise; nothing happens when the layout has no card pager.
     */
    private void bindCardBundles(Response_20002_NewShopScreen data, ThirdPayInfo selectedPayInfo) {
        if (cardBundlePager == null) {
            return;
        }

        List<Response_3708.CardInfo> list = CoinDataHelper.applyPayInfoToCardInfos(data.newChargeBonusList, selectedPayInfo);

        if (list != null && !list.isEmpty()) {
            cardBundlePager.setVisibility(View.VISIBLE);
            // 卡包list
            if (smallBundleAdapter != null) {
                smallBundleAdapter.setDataArray(list);
            }
            cardBundlePager.setAdapter(smallBundleAdapter);
        } else {
            cardBundlePager.setVisibility(View.GONE);
        }
    }

    /**
     * The list is null unless pageStyle is 2, which hides the pager. The current page is read
     * before the adapter is reset so a tab switch (resetSubPager false) can return to it, while a
     * new response starts at page 0. The jump is made without animation.
     */
    private void bindSubModules(ThirdPayInfo selectedPayInfo, ArrayList<SubscribeModule> list, boolean resetSubPager) {
        if (subModulePager != null) {
            boolean isValid = list != null && list.size() > 0;
            subModulePager.setVisibility(isValid ? View.VISIBLE : View.GONE);
            if (isValid) {
                List<SubscribeModule> list2 = CoinDataHelper.applyPayInfoToSubscribeModules(list, selectedPayInfo);
                subModuleAdapter.setDataArray(list2);

                int currentItem = subModulePager.getCurrentItem();
                // 子页面
                subModulePager.setAdapter(subModuleAdapter);
                subModulePager.setCurrentItem(resetSubPager ? 0 : currentItem, false);
            }
        }
    }

    /**
     * Wraps the single SVIP item in a list so the helper can adjust it for the payment method; a
     * response without that item binds null into the VIP holder.
     */
    private void bindVip(Response_20002_NewShopScreen data, ThirdPayInfo selectedPayInfo) {
        if (vipHolder == null) {
            return;
        }

        List<StoreSvipDto> list = null;
        if (data.svipItem != null) {
            list = new ArrayList<>();
            list.add(data.svipItem);
            list = CoinDataHelper.applyPayInfoToStoreSvipDtos(list, selectedPayInfo);
        }

        vipHolder.bindData(list);
    }

    /**
     * Drops the click if the view, card or listener is missing; the listener gets the payment
     * method selected at click time and an empty pay source when no data is bound.
     */
    private void notifyCardClick(@Nullable View view,
                                 @Nullable Response_3708.CardInfo cardInfo) {
        if (view == null) {
            return;
        }

        if (cardInfo == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();

        listener.onCardClicked(view, cardInfo, selectedPayInfo, data != null ? data.paySource : "");
    }

    /**
     * Same guards and arguments as notifyCardClick, for SVIP items from the VIP holder and from
     * sub-module pages.
     */
    private void notifySvipClick(@Nullable View view,
                                 @Nullable StoreSvipDto storeSvipDto) {
        if (view == null) {
            return;
        }

        if (storeSvipDto == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();

        listener.onSvipClicked(view, storeSvipDto, selectedPayInfo, data != null ? data.paySource : "");
    }

    private int getSavedPayInfoCode() {
        // Mode 0 is MODE_PRIVATE; when nothing has been saved the result is 0.
        return SpApi.INSTANCE.getSharedPreferences(PREF_NAME, 0).getInt(PAY_INFO_CODE_KEY, 0);
    }

    /**
     * Returns null when there is no data or the pay list is empty. Otherwise it returns the first
     * entry whose code matches the saved code, or the first entry. Example: codes [3, 7] with 7
     * saved gives the second entry; with nothing saved (0) it gives the first unless some entry
     * has code 0.
     */
    private ThirdPayInfo getSelectedPayInfo() {
        ThirdPayInfo thirdPayInfo = null;

        if (this.data != null && this.data.payInfoList != null && this.data.payInfoList.size() > 0) {
            int code = getSavedPayInfoCode();
            thirdPayInfo = this.data.payInfoList.get(0);
            for (ThirdPayInfo info : this.data.payInfoList) {
                if (info.code == code) {
                    thirdPayInfo = info;
                    break;
                }
            }
        }

        return thirdPayInfo;
    }

    /**
     * Sets up the horizontal card pager, which keeps 3 pages on each side alive. Each bound card
     * reports an exposure, and a card tap reaches notifyCardClick through the view's data tag.
     */
    private void initCardBundlePager(View view) {
        cardBundlePager = view.findViewById(R.id.coin_bundle_pager);
        if (cardBundlePager != null) {
            cardBundlePager.setOffscreenPageLimit(3);
            cardBundlePager.setOrientation(RecyclerView.HORIZONTAL);
            cardBundlePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                // Starts at NO_POSITION so the first selection after setup only records the
                // position; exposure is reported only for later page changes. Every selection
                // still asks the listener to update.
                int lastSelectedPosition = RecyclerView.NO_POSITION;

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    if (lastSelectedPosition != RecyclerView.NO_POSITION) {
                        ActiveExposeHelper.exposePage(cardBundlePager, position);
                    }
                    lastSelectedPosition = position;
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
            });

            smallBundleAdapter = new SmallBundleAdapter(context, new ViewHolderCallBack<SmallBundleAdapter.ViewHolder>() {
                @Override
                public void onBind(SmallBundleAdapter.ViewHolder viewHolder) {
                    if (viewHolder == null) {
                        return;
                    }

                    Response_3708.CardInfo cardInfo = viewHolder.getData();

                    if (cardInfo == null) {
                        return;
                    }

                    reportExpose(viewHolder.itemView, cardInfo.rechargeSensorsData, viewHolder.getLeftTime(), SaConst.RechargeElement.ID);
                }
            });

            cardBundlePager.setAdapter(smallBundleAdapter);
            cardBundlePager.setPageTransformer(smallBundleAdapter);
            // The count-down listener is read here, at view setup, so one set later through
            // setCountDownListener does not reach this adapter.
            smallBundleAdapter.setCountDownListener(countDownListener);
            smallBundleAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof Response_3708.CardInfo) {
                        notifyCardClick(v, (Response_3708.CardInfo) tag);
                    }
                }
            });
        }
    }

    /**
     * Exposure of cards, coin bundles and recharge-style sub-modules all passes through here;
     * without a listener they are dropped.
     */
    private void reportExpose(View view, String rechargeSensorsData, int leftTime, String elementId) {
        if (listener != null) {
            listener.onCardExposed(view, rechargeSensorsData, leftTime, elementId);
        }
    }

    private void saveSelectedPayInfoCode(int code) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next getSelectedPayInfo already sees the new code.
        SpApi.INSTANCE.getSharedPreferences(PREF_NAME, 0).edit().putInt(PAY_INFO_CODE_KEY, code).apply();
    }

    /**
     * Builds the rounded background of the "more" view with a colour chosen by day or night mode;
     * recycle calls this again so a mode change is applied.
     */
    private void applyBackground() {
        int radius = DimenUtils.dpToPx(10);
        GradientDrawable bg = GradientDrawableFactory.createRoundDrawable(context, Color.parseColor(isDayMode() ? "#08343434" : "#1e1e1e"),
                new float[]{radius, radius, 0, 0,
                        0, 0, radius, radius});
        ViewCompat.setBackground(moreChargeView, bg);
    }

    /**
     * Sets the page style before binding because bindCoinBundles and the coin adapter read it.
     * Tabs are shown only when there are payment methods, and the sub-module pager is reset to its
     * first page. The tab adapter itself is filled by refreshPayInfo, not here.
     */
    @Override
    protected void bindView(View content,
                            @NonNull Response_20002_NewShopScreen response_20002_newShopScreen) {
        if (response_20002_newShopScreen == null) {
            return;
        }

        twoColumnStyle = (response_20002_newShopScreen.pageStyle == 2);
        coinBundleAdapter.setPageStyle(response_20002_newShopScreen.pageStyle);

        boolean isValid = response_20002_newShopScreen.payInfoList != null && response_20002_newShopScreen.payInfoList.size() > 0;
        tabList.setVisibility(isValid ? View.VISIBLE : View.GONE);
        bindData(response_20002_newShopScreen, getSelectedPayInfo(), true);
        applyBackground();
    }

    /**
     * 刷新顶部 tab
     */
    public void refreshPayInfo() {
        // onBeforeRefresh fires even when no data is bound yet; only the tab refresh is skipped
        // then.
        if (this.view == null) {
            return;
        }

        if (listener != null) {
            listener.onBeforeRefresh();
        }

        if (this.data == null) {
            return;
        }

        this.payInfoAdapter.setDataArray(this.data.payInfoList);

        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();
        if (selectedPayInfo != null) {
            this.payInfoAdapter.setSelectItem(selectedPayInfo);
        }

        // Before layout the width is 0, so the screen width stands in; padding is then removed to
        // get the space left for tabs. The listener is told to update only when adjustGap reports
        // that the tab gaps changed.
        int viewWidth = this.view.getWidth();
        if (viewWidth == 0) {
            viewWidth = PageTurnHelper.getScreenWidth();
        }
        viewWidth = viewWidth - this.view.getPaddingLeft() - this.view.getPaddingRight();
        if (HGapItemDecorator.adjustGap(tabList, tabDecorator, viewWidth) && this.listener != null) {
            this.listener.onUpdate();
        }
    }

    /**
     * Rebinds every section for one payment method. response must be non-null, and newResponse
     * true sends the sub-module pager back to its first page.
     */
    public void bindData(Response_20002_NewShopScreen response, ThirdPayInfo selectedPayInfo, boolean newResponse) {
        // 充值项目
        bindCoinBundles(selectedPayInfo, response.items, response.shopEntranceIsShow);
        // VIP
        bindVip(response, selectedPayInfo);
        //充值内容
        bindCardBundles(response, selectedPayInfo);
        // 功能区
        bindSubModules(selectedPayInfo, response.pageStyle == 2 ? response.subscribeModuleList : null, newResponse);
        // 每月
        bindMonthlyBonuses(selectedPayInfo, response.chargeBonusList);
    }

    /**
     * Runs the base exposure and then, only while the panel is showing, the VIP exposure and item
     * checks of the coin grid and both pagers.
     */
    @Override
    public void expose() {
        super.expose();
        if (!isShowing()) {
            return;
        }
        if (vipHolder != null) {
            vipHolder.expose();
        }

        releaseCoinBundleList();
        AbsRecycleViewHelper.checkPager(subModulePager);
        AbsRecycleViewHelper.checkPager(cardBundlePager);
    }

    @Override
    protected void initView(View view) {
        // Callbacks given to child adapters reach this holder through a weak reference and do
        // nothing once it has been collected.
        WeakReference<NewPayPartViewHolder> weakThis = new WeakReference<>(this);

        initCardBundlePager(view);

        // vip
        final ViewPager2 coinVipPager = view.findViewById(R.id.coin_vip_pager);
        // Shared by the tab, monthly and sub-module adapters: any update from them stops the
        // paragraph via stopParagraph(true).
        ViewParagraph.ViewUpdateListener updateListener = new ViewParagraph.ViewUpdateListener() {
            @Override
            public void onUpdate() {
                NewPayPartViewHolder holder = weakThis.get();
                if (holder == null) {
                    return;
                }

                holder.stopParagraph(true);
            }
        };

        if (coinVipPager != null) {
            vipHolder = new ShopVipHolder(coinVipPager, 0);
            vipHolder.setCountDownListener(countDownListener);
            vipHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }

                    // Reads the SVIP item stored as the clicked view's data tag; the cast assumes
                    // only StoreSvipDto values are stored there.
                    StoreSvipDto svipDto = (StoreSvipDto) v.getTag(R.id.style_click_wrap_data);
                    if (svipDto != null) {
                        notifySvipClick(v, svipDto);
                    }
                }
            });
        }

        // 元宝包
        coinBundleList = view.findViewById(R.id.coin_bundles);
        coinBundleList.setHorizontalFadingEdgeEnabled(false);
        coinBundleList.setFadingEdgeLength(0);
        coinBundleList.setVerticalFadingEdgeEnabled(false);
        coinBundleList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // When a scroll settles, the listener is asked to update and the visible items are checked
        // again.
        coinBundleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onUpdate();
                    }
                    releaseCoinBundleList();
                }
            }
        });

        // Starts with one span; bindCoinBundles sets the real span count and orientation. Items of
        // the "more" view type fill a whole row or column, so they never share a line with a
        // bundle.
        final GridLayoutManager manager = new GridLayoutManager(this.context, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (coinBundleAdapter.getItemViewType(position) == PayCoinBundleAdapter.Type.more.type) {
                    return manager.getSpanCount();
                }
                return 1;
            }
        });
        coinBundleList.setLayoutManager(manager);
        coinBundleAdapter = new PayCoinBundleAdapter(context, countDownListener, new ViewHolderCallBack<PayCoinBundleAdapter.BaseCoinViewHolder>() {
            @Override
            public void onBind(PayCoinBundleAdapter.BaseCoinViewHolder viewHolder) {
                if (viewHolder == null) {
                    return;
                }

                ChargeItem_3707 bundle = viewHolder.getData();
                reportExpose(viewHolder.itemView, bundle.rechargeSensorsData, viewHolder.getLeftTime(), SaConst.RechargeElement.ID);
            }
        }) {
            // Cell sizes in dp: 149x80 in two columns when the separate more view is visible,
            // 157x80 when it is hidden, and 147x83 in one column. The more view's visibility is
            // read when the size is requested.
            @Override
            public ViewGroup.LayoutParams getItemLayoutParams() {

                if (twoColumnStyle) {
                    if (moreChargeView.getVisibility() == View.VISIBLE) {
                        return new ViewGroup.LayoutParams(DimenUtils.dpToPx(149), DimenUtils.dpToPx(80));
                    } else {
                        return new ViewGroup.LayoutParams(DimenUtils.dpToPx(157), DimenUtils.dpToPx(80));
                    }
                } else {
                    return new ViewGroup.LayoutParams(DimenUtils.dpToPx(147), DimenUtils.dpToPx(83));
                }
            }
        };
        coinBundleAdapter.setSelectable(true);
        View.OnClickListener coinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder cells (id -1 or -2) open the "more" entry; a real bundle is tracked
                // and then forwarded with the payment method selected at click time. Any failure
                // in click tracking is swallowed so it cannot block the purchase click.
                ChargeItem_3707 bundle = (ChargeItem_3707) v.getTag(R.id.style_click_wrap_data);
                if (bundle != null) {
                    if (bundle.id == -1 || bundle.id == -2) {
                        listener.onMoreClicked(v);
                    } else {
                        try {
                            AnalyticsSa.trackClick(bundle.trackPosition);
                        } catch (Throwable ignore) {
                            // ignore
                        }
                        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();
                        listener.onCoinBundleClicked(v, bundle, selectedPayInfo, NewPayPartViewHolder.this.data != null ? NewPayPartViewHolder.this.data.paySource : "");
                    }
                }
            }
        };
        // The same handler serves the whole cell and its child views, so either one starts the
        // same purchase.
        coinBundleAdapter.setChildClickListener(coinClickListener);
        coinBundleAdapter.setItemClickListener(coinClickListener);
        coinBundleList.setAdapter(coinBundleAdapter);

        int space16 = BookReadUtils.dpToPx(16);
        // 16dp is the gap passed for edges and items, and 12dp the gap between lines;
        // bindCoinBundles later switches the edge gap per layout.
        bundleDecorator = new SimpleHGapItemDecorator(space16, space16, 0);
        bundleDecorator.setLineGap(BookReadUtils.dpToPx(12));
        coinBundleList.addItemDecoration(bundleDecorator);

        // payInfo
        tabList = view.findViewById(R.id.new_tabs);

        // The charge pop-up uses its own tab adapter; every other screen uses
        // ThirdPayInfo2Adapter.
        if (fromChargePop) {
            payInfoAdapter = new ThirdPayInfoInChargePopAdapter(this.context);
        } else {
            payInfoAdapter = new ThirdPayInfo2Adapter(this.context);
        }

        payInfoAdapter.setSelectable(true);
        payInfoAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is saved before rebinding so getSelectedPayInfo matches this method
                // from now on. dataChanged is worked out before the selection changes and is true
                // when this tab was not already selected. Sections are rebound without resetting
                // the sub-module page.
                ThirdPayInfo payInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                Response_20002_NewShopScreen response = getData();
                if (response == null) {
                    return;
                }
                if (payInfo != null) {
                    saveSelectedPayInfoCode(payInfo.code);

                    boolean dataChanged = !payInfoAdapter.getSelectItems().contains(payInfo);
                    payInfoAdapter.setSelectItem(payInfo);
                    payInfoAdapter.notifyDataSetChanged();
                    bindData(response, payInfo, false);

                    View holderView = NewPayPartViewHolder.this.view;
                    // 更新外界
                    if (dataChanged || (ViewMeasureHelper.measureHeightForWidth(holderView, holderView.getWidth()) == holderView.getHeight())) {
                        // 如果数据变化了，或者，当前页面高度跟要求的高度一致（没有多余需要滚动的高度）
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }

                    if (listener != null) {
                        // Fixed event code reported for a tab click.
                        listener.onTabClickTrack(50600300L);
                    }
                }
            }
        });
        tabList.setAdapter(payInfoAdapter);
        payInfoAdapter.setUpdateListener(updateListener);
        tabList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        tabList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When the tab row stops scrolling, the listener is asked to update.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
                    listener.onUpdate();
                }
            }
        });
        // Its gaps are set in refreshPayInfo by adjustGap, based on the width available.
        tabDecorator = new HGapItemDecorator();
        tabList.addItemDecoration(tabDecorator);

        // 每月充值
        monthlyPanel = view.findViewById(R.id.panel_coin_pack_monthly);

        moreChargeView = view.findViewById(R.id.more_charge);

        // Calls the listener without a null check, so one must be set before this view can be
        // tapped.
        moreChargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClicked(v);
            }
        });

        monthlyPager = view.findViewById(R.id.coin_pack_monthly);
        if (monthlyPager != null) {
            dailyBundleAdapter = new DailyCoinBundleAdapter(context);
            dailyBundleAdapter.setUpdateListener(updateListener);
            // The monthly bonuses are shown in compact mode, and their update events go through
            // the shared listener that stops the paragraph.
            dailyBundleAdapter.setCompactMode(true);
            dailyBundleAdapter.setChargeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A bonus tap is tracked, with any failure swallowed, and forwarded with the
                    // currently selected payment method.
                    ChargeBonus bonus = (ChargeBonus) v.getTag(R.id.style_click_wrap_data);
                    if (bonus != null) {
                        try {
                            AnalyticsSa.trackClick(bonus.trackPosition);
                        } catch (Throwable ignore) {
                            // ignore
                        }

                        ThirdPayInfo selectedPayInfo = getSelectedPayInfo();
                        listener.onMonthlyBundleClicked(v, bonus, selectedPayInfo, NewPayPartViewHolder.this.data != null ? NewPayPartViewHolder.this.data.paySource : "");
                    }
                }
            });
            monthlyPager.setAdapter(dailyBundleAdapter);
        }

        // 功能模块
        subModulePager = view.findViewById(R.id.panel_sub_modules);
        if (subModulePager != null) {
            // Sub-modules report exposure only while on screen. Styles 0 and 1 report as recharge
            // elements; style 2 is a banner that reports its href and tracks an exposure with the
            // current chapter info. Other styles report nothing.
            subModuleAdapter = new PayInfoSubModuleAdapter(context,
                    updateListener,
                    countDownListener, new ViewHolderExposeCallBack<PayInfoSubModuleAdapter.PayInfoSubModuleHolder>() {
                @Override
                public void onExpose(PayInfoSubModuleAdapter.PayInfoSubModuleHolder viewHolder) {
                    NewPayPartViewHolder holder = weakThis.get();
                    if (holder == null) {
                        return;
                    }

                    if (viewHolder == null) {
                        return;
                    }

                    SubscribeModule subscribeModule = viewHolder.getData();
                    if (subscribeModule == null) {
                        return;
                    }

                    if (AnalyticsHelper.isOnScreen(viewHolder.itemView)) {
                        switch (subscribeModule.style) {
                            case 0:
                                reportExpose(viewHolder.itemView, viewHolder.getSensorsData(), viewHolder.getLeftTime(), SaConst.RechargeElement.ID);
                                break;
                            case 1:
                                reportExpose(viewHolder.itemView, viewHolder.getSensorsData(), viewHolder.getLeftTime(), SaConst.RechargeElement.ID);
                                break;
                            case 2:
                                if (subscribeModule.banner != null) {
                                    NdAction.reportSaExpose(subscribeModule.banner.href);

                                    AnalyticsHelper.trackExpose(viewHolder.itemView, holder.paragraph.getChapterInfo(), 0, null, subscribeModule.banner.sensorsData, SaConst.BannerElement.ID, true, true);
                                }
                                break;
                        }
                    }
                }
            });
            // SVIP items inside sub-module pages go through the same notifySvipClick path as the
            // VIP entry; their exposure callback does nothing here.
            ChapterPaySVipAbsViewHolder.SvipItemClickListener svipItemClickListener = new ChapterPaySVipAbsViewHolder.SvipItemClickListener() {
                @Override
                public void onItemClick(ChapterPaySVipAbsViewHolder holder2) {
                    NewPayPartViewHolder holder = weakThis.get();
                    if (holder == null) {
                        return;
                    }

                    holder.notifySvipClick(holder2.getClickView(), holder2.getSvip());
                }

                @Override
                public void onItemExposed(ChapterPaySVipAbsViewHolder holder) {
                }
            };
            subModuleAdapter.setSvipItemClickListener(svipItemClickListener);
            // Uses this holder's selectable flag as it stands at view setup.
            subModuleAdapter.setSelectable(isSelectable());
            subModuleAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewPayPartViewHolder holder = weakThis.get();
                    if (holder == null) {
                        return;
                    }

                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    int position = 0;
                    try {
                        position = (int) v.getTag(R.id.style_click_position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tag instanceof SubscribeModule) {
                        SubscribeModule module = (SubscribeModule) tag;
                        // Style 0 opens its card, style 1 its SVIP item when present, and style 2
                        // runs the banner's action directly rather than going through the
                        // listener.
                        switch (module.style) {
                            case 0:
                                holder.notifyCardClick(v, module.newBonus);
                                break;
                            case 1:
                                if (module.svip != null) {
                                    holder.notifySvipClick(v, module.svip);
                                }
                                break;
                            case 2:
                                if (module.banner != null) {
                                    ActionFactory.handleAction(v, module.banner.href);
                                }
                                break;
                        }
                    }
                }
            });
            subModulePager.setAdapter(subModuleAdapter);
            // A page change stops the paragraph through stopParagraphDefault and checks the
            // pager's items again.
            subModulePager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
                @Override
                public void onPageChanged(int position2) {
                    NewPayPartViewHolder holder = weakThis.get();
                    if (holder == null) {
                        return;
                    }
                    holder.stopParagraphDefault();
                    AbsRecycleViewHelper.checkPager(holder.subModulePager);
                }
            });
            subModulePager.setOrientation(RecyclerView.HORIZONTAL);
            // Keeps one page alive on each side, and the adapter also serves as the page
            // transformer.
            subModulePager.setOffscreenPageLimit(1);
            subModulePager.setPageTransformer(subModuleAdapter);
        }
    }

    /**
     * Checks the coin grid's items again; runs after the grid's scroll settles and on each expose.
     */
    private void releaseCoinBundleList() {
        AbsRecycleViewHelper.checkItems(coinBundleList);
    }

    /**
     * Refreshes every list and pager, notifies the tab adapter and reapplies the background so all
     * sections redraw; it does nothing before the view exists.
     */
    @Override
    public void recycle() {
        if (this.view == null) {
            return;
        }

        com.tormelin.common.view.AbsRecycleViewHelper.refreshRecyclerView(coinBundleList);

        com.tormelin.common.view.AbsRecycleViewHelper.refreshRecyclerViewItems(tabList);

        if (vipHolder != null) {
            com.tormelin.common.view.AbsRecycleViewHelper.refreshView(vipHolder.getContentView());
        }

        if (monthlyPager != null) {
            com.tormelin.common.view.AbsRecycleViewHelper.refreshViewPager(monthlyPager);
        }

        if (subModulePager != null) {
            com.tormelin.common.view.AbsRecycleViewHelper.refreshViewPager(subModulePager);
        }

        if (payInfoAdapter != null) {
            payInfoAdapter.notifyDataSetChanged();
        }

        applyBackground();
    }

    /**
     * Returns true only when the view and the monthly panel exist, hiding that panel as part of
     * the call; the panel stays hidden until a later bind shows it again.
     */
    @Override
    public boolean canInterrupt() {
        if (this.view == null) {
            return false;
        }

        if (monthlyPanel == null) {
            return false;
        }

        monthlyPanel.setVisibility(View.GONE);

        return true;
    }

    /**
     * Must be set before initView runs; the card pager, VIP holder, coin adapter and sub-module
     * adapter all copy it at setup.
     */
    public void setCountDownListener(CountdownView.CountDownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Handlers read this field when an event happens, so a listener set after initView still
     * receives later events.
     */
    public void setListener(NewShopScreenListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean checkData(Response_20002_NewShopScreen newData) {
        return super.checkData(newData);
    }

    /**
     * Receives clicks, exposures and update requests from the panel. Every click callback gets the
     * payment method selected at that moment, which is null without pay info, and an empty pay
     * source when no data is bound.
     */
    public interface NewShopScreenListener extends ViewParagraph.ViewUpdateListener {
        void onBeforeRefresh();

        void onMoreClicked(View view);

        void onCoinBundleClicked(View view, ChargeItem_3707 bundle, ThirdPayInfo payInfo, String paySource);

        void onMonthlyBundleClicked(View view, ChargeBonus bundle, ThirdPayInfo payInfo, String paySource);

        void onSvipClicked(View view, StoreSvipDto svip, ThirdPayInfo payInfo, String paySource);

        void onCardClicked(View view, Response_3708.CardInfo card, ThirdPayInfo payInfo, String paySource);

        void onBonusPositionsBound(ArrayList<String> list);

        void onTabClickTrack(long eventCode);

        void onEventTrack(long EventCode);

        void onCoinPositionsTrack(ArrayList<String> list);

        void onPackPositionsTrack(ArrayList<String> list);

        void onSvipAction(ChapterPaySVipAbsViewHolder holder, ThirdPayInfo selectedPayInfo, String paysource);

        void onCardExposed(View contentView, String sensorsData, int leftTime, String elementID);
    }
}
