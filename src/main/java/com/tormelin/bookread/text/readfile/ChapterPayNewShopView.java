/*
 * Builds a chapter pay panel from a new-shop screen response and keeps its selections in step
 * across three areas: a recharge-group holder, a grid of coin bundles and a list or pager of
 * subscription modules, plus a member-benefits block. initViews binds the layout and wires every
 * adapter and listener once. showPayInfo then picks a ConstraintSet, resets the scroll layout and
 * padding, and calls bindData, which filters each area by the chosen ThirdPayInfo before filling
 * it. Afterwards it caps the scroll height from the visibilities that binding set. Selection lives
 * in the adapters: bindHolder mirrors a tapped bundle into the grid and the recharge holder, and
 * selectModule mirrors a module into both module adapters.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.SubscribeModuleBanner;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayNewShopDBinding;
import com.tormelin.bookread.text.readfile.AdapterCallbacks.ItemCallBack;
import com.tormelin.bookread.text.readfile.AdapterCallbacks.ItemListener;
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder;
import com.tormelin.bookread.text.readfile.actrecharge.HalfPayCoinSpanSizeLookUp;

import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.OnPageChangeCallBack2;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.widgets.ViewPager2Utils;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 新版商城样式的章节付费面板
 */
public class ChapterPayNewShopView extends ChapterPayPanel {
    /**
     * Gap of 7dp used by the vertical module list's decorator and counted once per row, five
     * times, in computeMaxHeight.
     */
    int gapSize = com.tormelin.commonlib.utils.DensityUtils.dp2px(7f);

    /**
     * Spacing decorator for the coin grid; the constructor also sets its row gap to 7dp, and
     * bindRechargeGroup overwrites the start and end padding on every bind.
     */
    SimpleHGapItemDecorator itemDecorator = new SimpleHGapItemDecorator(
            com.tormelin.commonlib.utils.DensityUtils.dp2px(16F), com.tormelin.commonlib.utils.DensityUtils.dp2px(13f),
            com.tormelin.commonlib.utils.DensityUtils.dp2px(16f)
    );
    /**
     * Module adapter shown in the ViewPager2 when the screen uses page style; it is also the
     * pager's page transformer.
     */
    PayInfoSubModuleAdapter pageAdapter;

    /**
     * Module adapter for the vertical RecyclerView; selectModule updates it together with
     * pageAdapter so both show the same choice.
     */
    PayInfoSubModuleAdapter verticalAdapter;
    /**
     * Shared by the coin grid and its HalfPayCoinSpanSizeLookUp; bindRechargeGroup changes its
     * orientation and span count, and getTotalItemCount reads them back.
     */
    GridLayoutManager gridManager;
    private PayCoinBundleAdapter coinAdapter;
    private Context context;
    /**
     * Pay method last passed to bindData; getSelectedPayInfo returns it, so click handlers pay
     * with the method that filtered the shown items.
     */
    private ThirdPayInfo thirdPayInfo;
    /**
     * The two ConstraintSets are loaded lazily from their layouts the first time each priority is
     * needed and then reused.
     */
    private ConstraintSet subLayoutSet;
    private ConstraintSet defaultLayoutSet;
    private ActRechargeView2Holder rechargeHolder;
    private PayMemberBenefitsView memberBenefitsHolder;

    private LayoutChapterPayNewShopDBinding binding;

    /**
     * Priority whose ConstraintSet is currently applied to panelPay, or -1 before any; showPayInfo
     * reapplies only when the target differs.
     */
    private int layoutPriority = -1;
    /**
     * Root top padding captured in initViews; applyTopPadding adds to this base rather than to the
     * current padding, so repeated binds do not accumulate.
     */
    private int paddingTop;

    /**
     * Set to true by expandForSubscribe and back to false at the start of every showPayInfo.
     */
    private boolean scrollEnabled = false;

    public ChapterPayNewShopView(ViewStub root, PayPanelListener listener) {
        super(root, listener);
        this.context = root.getContext();
        // The row gap uses the same 7dp as gapSize.
        this.itemDecorator.setRowGap(com.tormelin.commonlib.utils.DensityUtils.dp2px(7f));
    }

    /**
     * With enable set, a root inside a LinearLayout gets weight 1 and height 0 so it fills the
     * remaining space, and scrollPay gets height 0 so it stretches within it. Otherwise both wrap
     * content. Scrolling back to the top follows either change.
     */
    private void applyScrollLayout(boolean enable){
        if(binding == null){
            return;
        }
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.weight = enable ? 1F : 0F;
            linearParams.height = enable ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        binding.scrollPay.getLayoutParams().height =
                enable ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;

        binding.scrollPay.scrollTo(0, 0);
    }
    /**
     * Makes mixingData the single selection in the coin grid and rebinds every row so the old
     * selection clears.
     */
    private void selectCoinBundle(PayCoinBundleAdapter adapter, RechargeMixingAreaVo mixingData) {
        // Leaves the selection unchanged when the item is absent or already selected.
        if (adapter == null || !adapter.getItems().contains(mixingData) || adapter.isSelected(mixingData)) {
            return;
        }
        adapter.setSelectItem(mixingData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Selection change for one module adapter; callers run it on both adapters.
     */
    private void selectSubModule(PayInfoSubModuleAdapter adapter, SubscribeModule subscribeModule) {
        // A module already selected is left as it is.
        if (adapter == null || adapter.isSelected(subscribeModule)) {
            return;
        }
        adapter.setSelectItem(subscribeModule);
        adapter.notifyDataSetChanged();
    }

    /**
     * Recreated on every call so the colour follows the current night mode; showPayInfo and
     * onRecycle both call it.
     */
    private void applyMoreChargeBackground() {
        if (binding == null) {
            return;
        }

        int corner = DensityUtils.dp2px(10.0F);
        // Eight radius values, an x/y pair per corner; only the first and last pairs are non-zero.
        // The day colour carries an alpha channel.
        GradientDrawable background = DrawableUtils.createRoundDrawable(
                this.context,
                Color.parseColor(isNightMode() ? "#1e1e1e" : "#08343434"),
                new float[]{corner, corner, 0.0F, 0.0F, 0.0F, 0.0F, corner, corner}
        );
        ViewCompat.setBackground(binding.moreCharge, background);
    }

    /**
     * Skips the layout request when the height already matches, so repeated binds with the same
     * value cause no relayout.
     */
    private void setViewHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height == height) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
        view.requestLayout();
    }

    /**
     * Adds 40dp above the captured base when the response carries halfMsgUiInfo. For example, a
     * base of 12px and 40dp at density 3 (120px) gives 132px. Without it the padding returns to
     * the base. Callers must have a non-null binding.
     */
    private void applyTopPadding(Response_20002_NewShopScreen data) {
        View root = binding.getRoot();
        int extraTopPadding = 0;
        if (data != null && data.halfMsgUiInfo != null) {
            extraTopPadding = com.tormelin.commonlib.utils.DensityUtils.dp2px(40f);
        }
        int targetTop = paddingTop + extraTopPadding;
        if (root.getPaddingTop() == targetTop) {
            return;
        }

        root.setPadding(
                root.getPaddingLeft(),
                targetTop,
                root.getPaddingRight(),
                root.getPaddingBottom()
        );
    }

    /**
     * Fills the recharge-group holder and the coin grid, choosing grid orientation, span count,
     * item cap and more-charge placement from the filtered bundle count. Existing adapter
     * selection is kept by position.
     */
    private void bindRechargeGroup(Response_20002_NewShopScreen data, ThirdPayInfo thirdPayInfo) {
        if (binding == null) {
            return;
        }

        // Group items are filtered by the current pay method before the holder sees them, just as
        // the grid bundles are below.
        RechargeGroupVo rechargeGroup = new RechargeGroupVo(data.zoneInfoGroup);
        rechargeGroup.mixingArea =
                RechargePayHelper.filterMixingAreas(rechargeGroup.mixingArea, thirdPayInfo);
        // The last argument is the inverse of isWideScreen.
        ActRechargeGroup.Data bundle = new ActRechargeGroup.Data(rechargeGroup, Boolean.TRUE, !isWideScreen);
        if (rechargeHolder != null) {
            rechargeHolder.setData(bundle);
        }

        boolean rechargeEntranceVisible = data.shopEntranceIsShow;
        // Group count decides the layout: with group items the grid shares the row with them and
        // is capped; without them the bundle count drives the span.
        boolean hasGroupRecharge = bundle.getCount() > 0;
        // 过滤掉当前支付渠道无法使用的套餐项
        List<RechargeMixingAreaVo> coinSource =
                RechargePayHelper.filterMixingAreas(data.mixingArea, thirdPayInfo);
        // The defaults below give a horizontal grid with 2 spans.
        int coinCount = coinSource.size();

        boolean verticalGrid = false;
        int spanCount = 2;
        // 没有首充/二充入口时，按套餐数量决定列数
        if (!hasGroupRecharge) {
            // A horizontal grid's span is its row count. For example, a wide screen with 5 bundles
            // gets 3 rows, a narrow screen with 5 gets 2, and 2 or fewer bundles get 1.
            if (coinCount > 2) {
                spanCount = isWideScreen && coinCount  > 4 ? 3 : 2;
            } else {
                spanCount = 1;
            }
            // If any bundle carries svip or newBonus, the grid switches to two vertical columns
            // and keeps at most spanCount × 2 bundles. For example, a wide screen with 7 such
            // bundles keeps min(6, 7) = 6.
            if (spanCount > 1) {
                boolean containsPay = false;
                for (int i = 0; i < coinSource.size(); i++) {
                    RechargeMixingAreaVo mixingData = coinSource.get(i);
                    if (mixingData.svip != null || mixingData.newBonus != null) {
                        containsPay = true;
                        break;
                    }
                }
                if (containsPay) {
                    int mixCount = Math.min(spanCount * 2, coinCount);
                    coinSource = coinSource.subList(0, mixCount);
                    verticalGrid = true;
                    spanCount = 2;
                }
            }
        }else{
            // With group items, the bundle cap is two rows of columnCount. Non-vertical styles
            // subtract the group count from 3 or 2. For example, a wide screen with 1 group item
            // gives 2 columns and keeps at most 4 bundles.
            int columnCount;
            if (this.data.isVerticalStyle()) {
                columnCount = 2;
            } else {
                // The column count depends on bundle.getCount(), so the group holder must be
                // filled before this point.
                columnCount = (isWideScreen ? 3 : 2) - bundle.getCount();
            }
            int mixCount = columnCount * 2;

            if(coinSource.size() >mixCount ){
               coinSource = coinSource.subList(0,mixCount);
            }
            verticalGrid = true;
            spanCount = 2;
        }

        // The count is taken again because the bundle list may have been cut above.
        coinCount = coinSource.size();
        // A horizontal grid whose bundles fit in two full columns becomes a 2-column vertical
        // grid. For example, 4 bundles at span 2 (4 ≤ 4) switch, while 5 bundles stay horizontal.
        if ((!verticalGrid) && coinCount <= spanCount * 2) {
            verticalGrid = true;
            spanCount = 2;
        }

        // 根据充值入口与套餐数量，决定是否添加“更多充值”相关占位卡片
        boolean hasCoinBundles = coinCount > 0;

        // Only a visible recharge entrance adds extra cells; appendSpaceHolder then records
        // whether a more-charge card was placed inside the grid.
        boolean appendSpaceHolder = false;
        boolean moreChargeItemAppended = false;
        if (rechargeEntranceVisible) {
            // 当所有套餐无法正好填满网格的所有行时，需要追加 MORE_CHARGE_2_ITEM 作为占位；
            appendSpaceHolder = coinCount > 0 && spanCount > 1 && (coinCount % spanCount != 0);
            // The contains checks stop a second sentinel being added to the same list.
            if(appendSpaceHolder && !coinSource.contains(PayCoinBundleAdapter.MORE_CHARGE_2_ITEM)){
                coinSource.add(PayCoinBundleAdapter.MORE_CHARGE_2_ITEM);
            }

            // A horizontal grid without a filler card ends with a MORE_CHARGE_ITEM card instead,
            // so the separate moreCharge view is hidden below.
            if((!verticalGrid) && !appendSpaceHolder){
                // 可以添加更多充值到最后一行
                if (!coinSource.contains(PayCoinBundleAdapter.MORE_CHARGE_ITEM)) {
                    coinSource.add(PayCoinBundleAdapter.MORE_CHARGE_ITEM);
                }
                appendSpaceHolder = true;
                moreChargeItemAppended = true;
            }
        }
        // 控制 “更多充值/coinBundles” 可见性
        // 充值入口显示，且有首/二充入口，或有套餐且未追加占位卡片时，才展示“更多充值”；
        boolean shouldShowMoreCharge =
                rechargeEntranceVisible &&
                        (hasGroupRecharge || (hasCoinBundles && !appendSpaceHolder));
        // The standalone more-charge view shows when the entrance is enabled and either group
        // items exist or bundles exist with no more-charge card inside the grid.
        binding.moreCharge.setVisibility(shouldShowMoreCharge ? View.VISIBLE : View.GONE);

        // 仅当套餐不为空时才展示整个网格，防止出现空白区域；
        binding.coinBundles.setVisibility(hasCoinBundles ? View.VISIBLE : View.GONE);

        if (hasCoinBundles) {

            if (verticalGrid) {
                // Vertical grids are reordered for two columns; the 2 here matches the spanCount
                // forced on every vertical path above.
                CoinBundleListUtils.Arranger.arrange(coinSource, 2);
            }


            // 根据“更多充值”是否展示来调节外侧间距；
            itemDecorator.setStartPadding(com.tormelin.commonlib.utils.DensityUtils.dp2px(16f));
            // End padding is 7dp when the moreCharge view sits beside the grid and 0 when the
            // more-charge card is the grid's last cell. Otherwise it is 16dp.
            itemDecorator.setEndPadding(com.tormelin.commonlib.utils.DensityUtils.dp2px(shouldShowMoreCharge ? 7F : (moreChargeItemAppended ? 0 : 16F)));
            gridManager.setOrientation(verticalGrid ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
            gridManager.setSpanCount(spanCount);

            // Must run before setItems replaces the adapter's items, since it reads the old list
            // to find the selected position.
            RechargeMixingAreaVo previousSelection = findMatchingMixing(coinAdapter, coinSource);
            coinAdapter.setItems(coinSource, previousSelection);
        }
    }

    /**
     * Filters modules by pay method, shows either the pager or the vertical list by page style,
     * sets their heights, then fills the matching adapter. The other adapter keeps its previous
     * data.
     */
    private void bindSubModules(ThirdPayInfo thirdPayInfo, Response_20002_NewShopScreen data) {
        if (binding == null) {
            return;
        }

        List<SubscribeModule> subModuleList = RechargePayHelper.filterSubscribeModules(data.subscribeModuleList, thirdPayInfo);
        // An empty filtered list hides the whole module panel and clears both adapters.
        boolean hasModules = !subModuleList.isEmpty();
        binding.panelSubModules.setVisibility(hasModules ? View.VISIBLE : View.GONE);
        if (!hasModules) {
            hideSubModules();
            return;
        }

        boolean pageStyle =  data.isPageStyle();
        boolean singleModule = subModuleList.size() == 1;

        binding.panelSubModulesPage.setVisibility(pageStyle ? View.VISIBLE : View.GONE);
        binding.panelSubModulesVertical.setVisibility(pageStyle ? View.GONE : View.VISIBLE);

        // Heights are set before the adapters change, so a single-module pager height comes from
        // pageAdapter's card height as it stands before this bind.
        updateSubModuleHeights(pageStyle, singleModule);

        if (pageStyle) {
            ViewPager2Utils.bindAdapterData(binding.panelSubModulesPage, pageAdapter, subModuleList);
            // Keeps the pager on its current page when the new list is long enough and moves it to
            // the last page otherwise. For example, page 3 with 2 modules goes to page 1; the list
            // is known to be non-empty here.
            int targetIndex = MathUtils.clamp(binding.panelSubModulesPage.getCurrentItem(), 0, subModuleList.size() - 1);
            binding.panelSubModulesPage.setCurrentItem(targetIndex, false);
        } else {
            // The vertical list keeps a prior selection by position when findDefaultModule can,
            // and otherwise starts on the module flagged as default.
            SubscribeModule defaultModule = findDefaultModule(verticalAdapter, subModuleList);
            verticalAdapter.setItems(subModuleList, defaultModule);
        }
    }

    /**
     * Clears the adapters only when they hold data, avoiding a needless rebind when already empty.
     */
    private void hideSubModules() {
        binding.panelSubModulesPage.setVisibility(View.GONE);
        binding.panelSubModulesVertical.setVisibility(View.GONE);
        updateSubModuleHeights(false, false);
        if (pageAdapter != null && pageAdapter.getDataCount() > 0) {
            pageAdapter.clearData();
        }
        if (verticalAdapter != null && verticalAdapter.getDataCount() > 0) {
            verticalAdapter.clearData();
        }
    }

    /**
     * Pays a bonus card through the listener with the stored pay method; the pay source is an
     * empty string when no screen data is held.
     */
    private void onCardClicked(View view, CardInfo cardInfo) {
        if (view == null || cardInfo == null || listener == null) {
            return;
        }
        ThirdPayInfo thirdPayInfo = getSelectedPayInfo();
        listener.onBonusPay(view, cardInfo, thirdPayInfo, data != null ? data.paySource : "");
    }

    /**
     * Same route as onCardClicked, but for svip and vip items.
     */
    private void onSvipClicked(View v, StoreSvipDto item) {
        if (v == null || item == null || listener == null) {
            return;
        }
        ThirdPayInfo thirdPayInfo = getSelectedPayInfo();
        listener.onSvipPayClick(v, item, thirdPayInfo, data != null ? data.paySource : "");
    }
    /**
     * Both module adapters are built here with card style 1 and single selection, and share the
     * base panel's countDownListener and the same callbacks.
     */
    private PayInfoSubModuleAdapter createSubModuleAdapter(boolean page,ChapterPayCallbacks.PageListener viewUpdateListener,
                                                           ItemListener<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> callBack,
                                                           View.OnClickListener moduleAdapterItemClickListener){
        PayInfoSubModuleAdapter adapter =
                new PayInfoSubModuleAdapter(this.context, page, viewUpdateListener, countDownListener, callBack);
        adapter.setCardStyle(1);
        adapter.setSingleSelect(true);
        adapter.setDayMode(this.isDayMode());
        adapter.setOnItemClickListener(moduleAdapterItemClickListener);
        return adapter;
    }

    /**
     * Runs the visible-item check on the outer scroll view and tells the recharge holder its
     * parent has stopped scrolling.
     */
    private void resetScrollState() {
        if (binding != null) {
            RecyclerViewHelper.checkVisibleItems(binding.scrollPay);
            if (rechargeHolder != null) {
                rechargeHolder.onParentScrollIdle();
            }
        }
    }

    /**
     * Uses the card height only when the chosen adapter holds exactly one module. Any other count,
     * or a missing adapter, falls back to the dimension resource.
     */
    private int getSingleItemHeight(boolean isVertical) {
        PayInfoSubModuleAdapter targetAdapter = isVertical ? this.verticalAdapter : pageAdapter;
        if (targetAdapter == null || targetAdapter.getDataCount() != 1) {
            return getDefaultModuleHeight();
        }
        return targetAdapter.getCardHeight();
    }

    private int getDefaultModuleHeight() {
        return (int) com.tormelin.frameutil.ResUtils.getDimension(R.dimen.default_height_for_pay_module_d);
    }

    /**
     * Carries the old selection over by position, not identity. For example, a selection at index
     * 2 of the old items maps to whatever sits at index 2 of newItems, and to null if the new list
     * is shorter.
     */
    private RechargeMixingAreaVo findMatchingMixing(PayCoinBundleAdapter adapter, List<RechargeMixingAreaVo> newItems) {
        if (adapter != null && newItems != null && !adapter.getSelectedItems().isEmpty()) {
            RechargeMixingAreaVo selectedInside = (RechargeMixingAreaVo) adapter.getSelectedItems().get(0);
            int index = adapter.getItems().indexOf(selectedInside);
            if (index >= 0 && index < newItems.size()) {
                return newItems.get(index);
            }
        }
        return null;
    }

    /**
     * Returns null for an empty list. If the adapter reports isWorkOnPage and has a selection, the
     * item at that selection's old position is reused. Otherwise the first non-null module whose
     * newBonus, vip or svip is marked isDefault is returned, or null when none is.
     */
    private SubscribeModule findDefaultModule(PayInfoSubModuleAdapter adapter, List<SubscribeModule> subModuleList) {
        if (subModuleList == null || subModuleList.isEmpty()) {
            return null;
        }
        if (adapter != null && adapter.isWorkOnPage() && adapter.getSelectedItems() != null
                && !adapter.getSelectedItems().isEmpty()) {
            SubscribeModule selectedInside = (SubscribeModule) adapter.getSelectedItems().get(0);
            if (selectedInside != null) {
                int index = adapter.getItems().indexOf(selectedInside);
                if (index >= 0 && index < subModuleList.size()) {
                    return subModuleList.get(index);
                }
            }
        }
        // Checks run in list order, so the earliest flagged module wins when several are marked
        // default.
        for (SubscribeModule module : subModuleList) {
            if (module == null) {
                continue;
            }
            if ((module.newBonus != null && module.newBonus.isDefault)
                    || (module.vip != null && module.vip.isDefault)
                    || (module.svip != null && module.svip.isDefault)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Dispatches on module style: 0 pays a bonus, 1 pays svip, 2 runs the banner's href action,
     * and 6 and 7 pay vip. Other styles do nothing.
     */
    private void handleModuleItemClick(View v, SubscribeModule subscribeModule, int index) {
        if (subscribeModule != null) {
            switch (subscribeModule.style) {
                case 0:
                    if (subscribeModule.newBonus != null) {
                        onBonusClick(v, subscribeModule.newBonus);
                    }
                    break;
                case 1:
                    onSvipClick(v, subscribeModule.svip);
                    break;
                case 2:
                    if (subscribeModule.banner != null) {
                        ActionUtils.executeAction(v, subscribeModule.banner.href);
                    }
                    break;
                case 6:
                case 7:
                    onSvipClick(v, subscribeModule.vip);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only with a network connection does it call cancelPendingTask(true).
     */
    private void refreshOnNetwork() {
        if (!com.tormelin.net.utils.NetUtil.isNetworkAvailable()) {
            return;
        }
        cancelPendingTask(true);
    }
    /**
     * Null is ignored; otherwise the same module is selected in both the pager and the list
     * adapter.
     */
    private void selectModule(SubscribeModule subscribeModule) {
        if (subscribeModule == null) {
            return;
        }
        selectSubModule(pageAdapter, subscribeModule);
        selectSubModule(verticalAdapter, subscribeModule);
    }

    /**
     * Only a page-style panel with one module takes the card height for the pager; the vertical
     * list always wraps its content.
     */
    private void updateSubModuleHeights(boolean pageStyle, boolean singleModule) {
        int pageHeight = getDefaultModuleHeight();
        if (pageStyle && singleModule && pageAdapter != null) {
            pageHeight = pageAdapter.getCardHeight();
        }
        setViewHeight(binding.panelSubModulesPage, pageHeight);
        setViewHeight(binding.panelSubModulesVertical, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void onReset() {

    }

    /**
     * 绑定新版商城界面数据
     *
     * @param data         新版商城界面接口数据
     * @param thirdPayInfo 三方支付列表数据
     */
    public void bindData(Response_20002_NewShopScreen data, ThirdPayInfo thirdPayInfo) {
        // The pay method is stored first so that clicks raised during binding already see it. data
        // must be non-null, since bindRechargeGroup reads its fields directly.
        this.thirdPayInfo = thirdPayInfo;

        // Group first, then modules, then benefits; the grid's layout decisions depend on the
        // group holder's count.
        bindRechargeGroup(data, thirdPayInfo);
        bindSubModules(thirdPayInfo, data);
        if (memberBenefitsHolder != null) {
            memberBenefitsHolder.setData(data.vipRights);
        }
    }

    /**
     * 视图显示时的回调
     */
    @Override
    public void onShow() {
        // The visible-item refresh runs only once data has been loaded and the views are bound.
        super.onShow();
        if (!isDataLoaded() || binding == null) {
            return;
        }
        resetScrollState();
    }

    /**
     * 初始化视图
     *
     * @param root 根视图
     */
    @Override
    protected void initViews(View root) {
        // Everything wired here lives for the panel's life; bindData later only swaps data in
        // these adapters and holders.
        binding = LayoutChapterPayNewShopDBinding.bind(root);

        // Captured before any bind adds extra padding, so it serves as the base for
        // applyTopPadding.
        paddingTop = root.getPaddingTop();

        // Callbacks that go through viewRef return early once the panel is no longer reachable.
        WeakReference<ChapterPayNewShopView> viewRef = new WeakReference(this);
        // Outer scroll reaching idle refreshes the visible-item check, while any other scroll
        // state calls dismiss.
        binding.scrollPay.setOnScrollStateChangedListener(new CustomNestedScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerViewHelper.checkVisibleItems(binding.scrollPay);
                } else {
                    dismiss();
                }
            }
        });

        // Pager and list adapters report view updates here, which forward userRefreshed to
        // cancelPendingTask.
        ChapterPayCallbacks.PageListener c1 = new ChapterPayCallbacks.PageListener() {
            @Override
            public void onViewUpdate(boolean userRefreshed) {
                ChapterPayNewShopView pay = (ChapterPayNewShopView) viewRef.get();
                if (pay == null) {
                    return;
                }

                pay.cancelPendingTask(userRefreshed);
            }

            @Override
            public void onRefreshRequested() {
                ItemHelper.onRefreshRequested(this);
            }
        };
        // 支付页套餐面板
        binding.coinBundles.setHorizontalFadingEdgeEnabled(false);
        binding.coinBundles.setFadingEdgeLength(0);
        binding.coinBundles.setVerticalFadingEdgeEnabled(false);
        binding.coinBundles.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // When the coin grid stops scrolling, the listener's onClose runs and then the
        // visible-item check.
        binding.coinBundles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listener.onClose();
                    resetScrollState();
                }
            } // onScrollStateChanged

        });

        // Starts as 2 horizontal rows; bindRechargeGroup sets the real orientation and span count
        // on each bind.
        gridManager = new GridLayoutManager(this.context, 2, RecyclerView.HORIZONTAL, false);
        binding.coinBundles.setLayoutManager(gridManager);

        // Bind and expose callbacks route through bindHolder and reportExposure, so grid taps
        // update selection in both the grid and the recharge holder.
        coinAdapter = new PayCoinBundleAdapter(this.context, new ItemCallBack<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>() {
            @Override
            public void onBind(PayCoinBundleAdapter.BundleHolder holder) {
                bindHolder(holder);
            }

            @Override
            public void onExpose(PayCoinBundleAdapter.BundleHolder holder) {
                reportExposure(holder);
            }
        }, gridManager);
        coinAdapter.setCardStyle(1);
        coinAdapter.setSingleSelect(true);
        // The span lookup reads both the adapter and the manager, so it follows the span count set
        // on each bind.
        gridManager.setSpanSizeLookup(new HalfPayCoinSpanSizeLookUp(coinAdapter, gridManager));
        coinAdapter.setCountDownListener(countDownListener);
        binding.coinBundles.setAdapter(coinAdapter);
        binding.coinBundles.addItemDecoration(itemDecorator);
        // Allows up to 10 recycled views of view type 0 in the grid's pool.
        RecyclerViewHelper.setMaxRecycledViews(binding.coinBundles, 0, 10);

        // 更多充值
        binding.moreCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The more-charge view goes to the listener's empty-pay handler before click
                // tracking.
                listener.onEmptyPayClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // One listener for both module adapters: onTap and onClick both select and act, while
        // onBind and onExpose both report exposure.
        ItemListener g1 = new ItemListener() {
            @Override
            public void onTap(AbsRecycleViewHolder holder) {
                handleClick((PayInfoSubModuleAdapter.PayInfoSubModuleHolder) holder);
            }

            // The holder's position is passed along, but handleModuleItemClick does not read it.
            private void handleClick(PayInfoSubModuleAdapter.PayInfoSubModuleHolder holder) {
                SubscribeModule module = holder.getModule();
                // A tapped module is selected before its action runs.
                selectModule(module);
                handleModuleItemClick(holder.itemView, module, holder.getPosition());
            }

            @Override
            public void onExpose(Object holder) {
                reportExposure((PayInfoSubModuleAdapter.PayInfoSubModuleHolder) holder);
            }
            private void reportExposure(PayInfoSubModuleAdapter.PayInfoSubModuleHolder holder) {
                ChapterPayNewShopView payView = viewRef.get();
                if (payView == null || holder == null) {
                    return;
                }
                SubscribeModule module = holder.getModule();
                if(module == null){
                    return;
                }
                // Exposure is reported only when ExposureReporter.canExpose accepts the item view.
                if (!ExposureReporter.canExpose(holder.itemView)) {
                    return;
                }

                // Pay styles 0, 1, 6 and 7 share one element id; style 2 reports the banner's href
                // and its sensors data under the banner element id.
                switch (module.style) {
                    case 0:
                    case 1:
                    case 6:
                    case 7:
                        reportSensorsData(holder.itemView, holder.getDefaultLabel(),
                                holder.getDefaultPadding(), AnalyticsConstants.PaySubModule.ELEMENT_ID);
                        break;
                    case 2:
                        if (module.banner != null) {
                            NdActionUtils.reportSaExpose(module.banner.href);
                            ExposureReporter.reportExpose(holder.itemView, payView.payInfoParagraph.getPageId(),
                                    0, null, module.banner.sensorsData, AnalyticsConstants.PayBanner.ELEMENT_ID,
                                    true, true);
                        }
                        break;
                }
            }

            @Override
            public void onBind(AbsRecycleViewHolder holder) {
                reportExposure((PayInfoSubModuleAdapter.PayInfoSubModuleHolder) holder);
            }

            @Override
            public void onClick(Object data) {
                handleClick((PayInfoSubModuleAdapter.PayInfoSubModuleHolder) data);
            }
        };

        // Click listener set on both module adapters. It reads the module from the view's
        // style_click_wrap_data tag, selects it, then pays or runs the banner action by style,
        // checking each part for null. Click tracking runs on every path.
        View.OnClickListener h1=  new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ChapterPayNewShopView payView = viewRef.get();
                if (payView == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // A tag that is not a SubscribeModule skips selection and payment; only tracking
                // runs.
                Object clickWrapItemData = v.getTag(R.id.style_click_wrap_data);
                if (clickWrapItemData instanceof SubscribeModule) {
                    SubscribeModule subscribeModule = (SubscribeModule) clickWrapItemData;

                    payView.selectModule(subscribeModule);

                    switch (subscribeModule.style) {
                        case 0://赠币
                            if (subscribeModule.newBonus != null) {
                                payView.onCardClicked(v, subscribeModule.newBonus);
                            }
                            break;
                        case 1:
                            if (subscribeModule.svip != null) {
                                payView.onSvipClicked(v, subscribeModule.svip);
                            }
                            break;
                        case 2:
                            if (subscribeModule.banner != null) {
                                ActionUtils.executeAction(v, subscribeModule.banner.href);
                            }
                            break;
                        case 6:
                        case 7:
                            if (subscribeModule.vip != null) {
                                payView.onSvipClicked(v, subscribeModule.vip);
                            }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // 支付页会员面板
        pageAdapter = createSubModuleAdapter(true,c1,g1,h1);
        // The pager shares c1, g1 and h1 with the vertical adapter.
        binding.panelSubModulesPage.setAdapter(pageAdapter);
        // Each page change calls dismiss and re-checks which items on the pager are visible.
        binding.panelSubModulesPage.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
            @Override
            public void onPageChanged(int position) {
                ChapterPayNewShopView payView = viewRef.get();
                if (payView == null) {
                    return;
                }
                payView.dismiss();
                RecyclerViewHelper.checkPageVisibleItems(binding.panelSubModulesPage);
            }
        });
        binding.panelSubModulesPage.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // One page on each side stays attached; pageAdapter also transforms pages as they scroll.
        binding.panelSubModulesPage.setOffscreenPageLimit(1);
        binding.panelSubModulesPage.setPageTransformer(pageAdapter);

        // 支付页会员面板，竖版
        verticalAdapter = createSubModuleAdapter(false,c1,g1,h1);
        // Set again after creation, with the same day mode and click listener
        // createSubModuleAdapter already applied.
        verticalAdapter.setDayMode(isDayMode());
        verticalAdapter.setOnItemClickListener(h1);
        binding.panelSubModulesVertical.setAdapter(verticalAdapter);
        RecyclerViewHelper.refreshLayout(binding.panelSubModulesVertical);
        binding.panelSubModulesVertical.addItemDecoration(new SimpleHGapItemDecorator(gapSize, gapSize, 0));
        // Every module row is forced to full width and wrapped height whatever default the
        // superclass returns.
        binding.panelSubModulesVertical.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                return params;
            }
        });
        RecyclerViewHelper.refreshLayout(binding.panelSubModulesVertical);

        // 首充/二充面板
        rechargeHolder = new ActRechargeView2Holder(binding.avsLayoutActRechargeView,
                new ItemCallBack<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>() {
                    @Override
                    public void onBind(PayCoinBundleAdapter.BundleHolder holder) {
                        ChapterPayNewShopView payView = viewRef.get();
                        if (payView == null) {
                            return;
                        }
                        payView.bindHolder(holder);
                    }

                    @Override
                    public void onExpose(PayCoinBundleAdapter.BundleHolder holder) {
                        ChapterPayNewShopView payView = viewRef.get();
                        if (payView == null) {
                            return;
                        }
                        payView.reportExposure(holder);
                    }
                }, false, 1);
        // The recharge holder shares the base panel's countdown listener with the coin adapter.
        rechargeHolder.setCountdownListener(countDownListener);

        // 支付页会员权益
        memberBenefitsHolder = new PayMemberBenefitsView(binding.payMemberBenefitsStub);
    }


    /**
     * 视图回收时的回调
     */
    @Override
    public void onRecycle() {
        // Empties the recycled-view pools of the grid, pager and list, blanks the recharge and
        // benefit holders, then reapplies the more-charge background for the current mode.
        if (binding == null) {
            return;
        }
        // 回收重复利用池
        RecyclerViewHelper.clear(binding.coinBundles);
        RecyclerViewHelper.clear(this.binding.panelSubModulesPage);
        RecyclerViewHelper.clear(this.binding.panelSubModulesVertical);
        // 首充/二充设为空白状态
        if (rechargeHolder != null) {
            rechargeHolder.clear();
        }
        // 会员权益设为空白状态
        if (memberBenefitsHolder != null) {
            memberBenefitsHolder.clear();
        }

        applyMoreChargeBackground();
    }

    /**
     * 选中的三方支付方式
     */
    @Override
    protected ThirdPayInfo getSelectedPayInfo() {
        // Returns whatever the last bindData stored, which may be null before the first bind.
        return thirdPayInfo;
    }

    /**
     * Group-holder and grid binds both end here, so selecting a bundle in either view also selects
     * it in the other.
     */
    @Override
    protected void bindHolder(PayCoinBundleAdapter.BundleHolder holder) {
        RechargeMixingAreaVo mixingData = holder == null ? null : holder.getMixingData();
        // Spacer and more-charge sentinels never become a selection.
        if (mixingData != null && mixingData != PayCoinBundleAdapter.SPACER_ITEM && mixingData != PayCoinBundleAdapter.MORE_CHARGE_ITEM && mixingData != PayCoinBundleAdapter.MORE_CHARGE_2_ITEM) {
            selectCoinBundle(coinAdapter, mixingData);
            if (rechargeHolder != null) {
                rechargeHolder.setSelectedItem(mixingData);
            }
        }
        super.bindHolder(holder);
    }

    /**
     * 获取面板中展示内容的数量(包含会员模块、充值入口（包含首充、二充）、套餐面板、会员权益)
     *
     * @return 展示内容的数量
     */
    public int getTotalItemCount() {
        // Counts visible content units. A vertical style adds every module row; a pager counts as
        // 1. Then come group items, the coin grid and 1 for benefits. The grid adds its row count
        // when horizontal, or the size of its last row when vertical. For example, 5 items at span
        // 2 give (5 − 1) % 2 + 1 = 1.
        Response_20002_NewShopScreen screen = getScreen();
        if (screen == null) {
            return 0;
        }
        boolean isVertical = screen.isVerticalStyle();
        if (binding == null) {
            return 0;
        }
        int totalItemCount = 0;
        // 模块面板
        if (isVertical) {
            // The count follows the screen's style, but the panel shown was chosen from page style
            // in bindSubModules.
            totalItemCount += binding.panelSubModulesVertical.getVisibility() == View.VISIBLE ? verticalAdapter.getItemCount() : 0;
        } else {
            totalItemCount += binding.panelSubModulesPage.getVisibility() == View.VISIBLE ? 1 : 0;
        }

        // 获取首充/二充面板元素数量
        if (rechargeHolder != null) {
            // The holder's data is read back as the bundle built in bindRechargeGroup; a holder
            // with no data adds 0.
            ActRechargeGroup.Data bundle = (ActRechargeGroup.Data) rechargeHolder.getData();
            totalItemCount += bundle == null ? 0 : bundle.getCount();
        }
        // 套餐面板元素数量
        int moreElements = 0;
        // A hidden grid adds nothing even if the adapter still holds items from an earlier bind.
        if (binding.coinBundles.getVisibility() == View.VISIBLE) {
            // 横排取行数；竖排取最后一行的数量
            moreElements = gridManager.getOrientation() == RecyclerView.HORIZONTAL ? gridManager.getSpanCount() : (coinAdapter.getItemCount() - 1) % gridManager.getSpanCount() + 1;
        }
        totalItemCount += moreElements;
        // 会员权益元素数量
        if (memberBenefitsHolder != null && memberBenefitsHolder.hasContent()) {
            totalItemCount += 1;
        }

        return totalItemCount;
    }

    /**
     * 设置面板的最小高
     *
     * @param minHeight 目标值
     */
    public void setMinHeight(int minHeight) {
        // Both the scroll view and the inner panel get the same minimum, so the panel cannot
        // shrink below it.
        if (binding == null) {
            return;
        }
        binding.scrollPay.setMinimumHeight(minHeight);
        binding.panelPay.setMinimumHeight(minHeight);
    }

    @Override
    protected boolean shouldShow(Response_20002_NewShopScreen data) {
        return super.shouldShow(data);
    }

    /**
     * 非分页样式时，让面板可滚动并占满剩余高度
     *
     * @return true—处理，false—不处理
     */
    public boolean expandForSubscribe() {
        // Returns false with no screen or in page style. Otherwise it makes the panel fill the
        // remaining height and scroll. showPayInfo undoes this, so it must be called again after
        // each show.
        Response_20002_NewShopScreen screen = getScreen();
        if (screen == null) {
            return false;
        }
        if (screen.subscribeUiStyle == Response_20002_NewShopScreen.STYLE_PAGE){
            return false;
        }
        scrollEnabled = true;
        applyScrollLayout(true);
        return true;
    }

    /**
     * 展示支付模块界面
     *
     * @param root         根视图
     * @param data         布局数据
     * @param thirdPayInfo 支付列表数据
     */
    @Override
    protected void showPayInfo(View root, Response_20002_NewShopScreen data, ThirdPayInfo thirdPayInfo) {
        // Order matters. The ConstraintSet and scroll layout are reset first, then padding and
        // data are bound, and the max height is computed last from visibilities that bindData
        // sets.
        if (data == null || binding == null) {
            return;
        }

        boolean isVerticalStyle = data.isVerticalStyle();
        // Non-vertical styles always use the secondary priority; only vertical styles take the
        // response's own priority.
        int targetPriority = isVerticalStyle ? data.getPriority() : Response_20002_NewShopScreen.PRIORITY_SUB;
        if (layoutPriority != targetPriority){
            if (targetPriority == Response_20002_NewShopScreen.PRIORITY_SUB) {//副
                if (subLayoutSet == null) {
                    subLayoutSet = new ConstraintSet();
                    subLayoutSet.load(context, R.layout.layout_chapter_pay_new_shop_d_0);
                }
                subLayoutSet.applyTo(binding.panelPay);
            } else {//主
                if (defaultLayoutSet == null) {
                    defaultLayoutSet = new ConstraintSet();
                    defaultLayoutSet.load(context, R.layout.layout_chapter_pay_new_shop_d_1);
                }
                defaultLayoutSet.applyTo(binding.panelPay);
            }
            layoutPriority = targetPriority;
        }

        // Each show starts with scrolling off, clearing any earlier expandForSubscribe.
        scrollEnabled = false;
        applyScrollLayout(false);
        applyTopPadding(data);
        bindData(data, thirdPayInfo);

        // 计算 scrollPay 的最大高度
        float maxHeight = computeMaxHeight(isVerticalStyle);
        // The cap is truncated to whole pixels.
        binding.scrollPay.setMaxHeight((int) (maxHeight));

        applyMoreChargeBackground();

    }

    /**
     * Budgets five rows: each module row gets its item height, each empty row gets 83dp, and every
     * row adds gapSize. Benefits add 68dp. For example, 2 modules of height H give 2H + 3 × 83dp +
     * 35dp; 6 modules give 5H + 35dp; with no modules, 5 × 83dp + 35dp. Returns 0 without a
     * binding.
     */
    private float computeMaxHeight(boolean vertical) {
        if (this.binding == null) {
            return 0f;
        }

        float resultHeight = 0f;

        // 单个会员模块的高度
        float singleContentHeight = getSingleItemHeight(vertical);
        // Five is the number of rows budgeted; module counts past five still use five rows.
        int maxRowSize = 5;
        float maxFixedHeight = com.tormelin.commonlib.utils.DensityUtils.dp2px(83F);
        int contentItemCount = 0;
        // The pager counts as one row whatever its page count.
        if (vertical) {
            contentItemCount += binding.panelSubModulesVertical.getVisibility() == View.VISIBLE ? verticalAdapter.getItemCount() : 0;
        } else {
            contentItemCount += binding.panelSubModulesPage.getVisibility() == View.VISIBLE ? 1 : 0;
        }

        resultHeight = contentItemCount >= maxRowSize ? singleContentHeight * maxRowSize : singleContentHeight * contentItemCount + maxFixedHeight * (maxRowSize - contentItemCount);

        resultHeight += gapSize * maxRowSize;
        Response_20002_NewShopScreen screen = getScreen();
        // The 68dp benefit allowance depends only on the screen having vipRights, not on whether
        // the benefits view has content.
        if (screen != null && screen.vipRights != null && !screen.vipRights.isEmpty()){
            resultHeight += com.tormelin.commonlib.utils.DensityUtils.dp2px(68F);
        }
        return resultHeight;
    }
}
