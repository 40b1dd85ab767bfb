/*
 * Runs a recharge screen with two tabs: a coin grid filled from protocol 3703 through
 * RechargeGridAdapter, and a card list filled from protocol 1030 through ChargeItemAdapter with
 * its rule list. Each protocol number is turned into a request URL by CommonInterfaceManager
 * before HttpHelper fetches it. The coin grid keeps chargeItems and chargeItemWrappers
 * index-aligned, and the shared fields amount and itemId hold the current selection. A pay button
 * refreshes that selection from the visible tab and the custom amount box, then picks a channel
 * from PayConfigManager and opens RechargeImplPayLibActivity. After a pay success event, a posted
 * runnable keeps refreshing the balance while the shown money text stays the same.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.Response3703Wrapper;
import com.tormelin.beandata.pay.Response_3703;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.CommonFlags;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.ralmetix.adapter.ChargeItemAdapter;
import com.ralmetix.adapter.RuleListAdapter;
import com.ralmetix.android.lib.R;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;
import com.ralmetix.net.response.Response1030Wrapper;
import com.ralmetix.net.response.Response_1030;
import com.ralmetix.presenter.PayPresenter;
import com.ralmetix.presenter.PayPresenterImpl;
import com.ralmetix.protocol.ProtocolCenter;
import com.ralmetix.protocol.ProtocolManager;
import com.ralmetix.protocol.base.ProtocolConstants;
import com.ralmetix.protocol.base.ProtocolListeners;
import com.ralmetix.util.AppUtils;
import com.ralmetix.util.PayConfigManager;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.widget.ChargeListView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支持两种模式:金币、月卡
 */
public class ReChargePayLibActivity extends BaseRechargeActivity implements View.OnClickListener, PayEventListener, ChargeListView {
    /**
     * Reset value for countdown, which sets how many times the balance poll re-posts itself after
     * a payment.
     */
    private static int countdownStart = 7;
    TextView moneyView, giftMoneyView;
    View wxPayButton, aliPayButton, googlePayButton;
    EditText customAmountEdit;
    /**
     * Coin items in display order, kept index-aligned with chargeItemWrappers because
     * showChargeList clears and appends both together.
     */
    List<Response_3703.ChargeItem_3703> chargeItems;
    LinearLayout inlandKfGroup, abroadKfGroup;
    TextView kfEmailView;

    /**
     * Card state from the 1030 response; onClick reads HasMonthCard from it to refuse a repeat
     * card purchase.
     */
    public Response_1030.Response_1030_SignCard signCard;
    private ChargeItemAdapter chargeAdapter;
    private RuleListAdapter ruleAdapter;
    private ExpandableHeightListView ruleList;
    RecyclerView rechargeList;
    NavigationBar navigationBar;
    /**
     * Price of the current selection as a string; set by selectDefaultItem, by the grid listener
     * and by onClick, then passed on to RechargeImplPayLibActivity.
     */
    protected String amount = "";
    protected String itemId = "";
    List<ChargeItemWrapper> chargeItemWrappers = null;
    protected RechargeGridAdapter rechargeAdapter = null;

    /**
     * Counts down from countdownStart on each poll run; a value below zero stops any further
     * re-posting.
     */
    private int countdown = countdownStart;

    /**
     * Money text captured when polling starts, so that each run can tell whether the balance has
     * changed yet.
     */
    private String lastMoneyText = "";

    /**
     * Index 0 is the coin tab and index 1 is the card tab; the span lookup in setupRecycler reads
     * the selected state of index 1.
     */
    private TextView[] tabViews = new TextView[2];

    PayPresenter payPresenter = null;

    /**
     * Marks only the clicked tab as selected before switchTab swaps adapters, so the span lookup
     * already sees the new tab on the next layout.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (TextView tab : tabViews) {
                tab.setSelected(view == tab);
            }
            // Passes true for the coin tab and false for the card tab.
            switchTab(tabViews[0] == view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before initData because the pay callback registered there calls
        // payPresenter.refresh. initData runs before initViews so that ruleAdapter and
        // chargeAdapter exist when initTabs and switchTab use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge_layout);
        payPresenter = new PayPresenterImpl(this);
        initData();
        initViews();
    }

    private void initData() {
        chargeItemWrappers = new ArrayList<>();
        chargeItems = new ArrayList<>();
        // Shows the loading state; it is hidden in the request callback, on both success and
        // error.
        loadChargeItems();
        registerPayCallback();
        chargeAdapter = new ChargeItemAdapter();
        chargeAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                // Card list items carry their Response_1030_ChargeItem in the view tag.
                selectChargeItem((Response_1030.Response_1030_ChargeItem) mView.getTag());
            }
        });
        ruleAdapter = new RuleListAdapter(this);
        // Starts the card-tab request here as well, so the card list is usually filled before that
        // tab is first opened.
        loadChargeRules();
    }

    private void loadChargeItems() {
        showLoading();
        BaseCommonStruct params = new BaseCommonStruct();
        // extra goes in as the protocol number; the request is only sent when the call returns 0
        // and has replaced extra with a String protocol.
        params.extra = 3703;
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (ResourceUtils.getBoolean(R.bool.use_google)) {
            // payType is sent only for Google builds; productId, paymt and configVer are always
            // sent.
            map.put("payType", 2);
        }
        map.put("productId", ResourceUtils.getInteger(R.integer.merchandise_id));
        map.put("paymt", 4);
        map.put("configVer", 1);
        params.data = map;
        // Nothing is requested, and the loading state stays up, when the call returns nonzero or
        // leaves extra as something other than a String.
        if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, params) == 0 && params.extra instanceof String) {
            String protocol = (String) params.extra;
            HttpHelper.Companion.getInstance().newBuilder().responseClass(Response3703Wrapper.class).resolver(JsonResolver.class).url(protocol).callback(new HttpCallback<Response3703Wrapper>() {
                @Override
                public void onPulled(Response3703Wrapper data) {
                    // The list is only replaced on a success status with a payload; any other
                    // response keeps the current grid.
                    if (data.StatusCode == BaseData.SUCCESS_CODE && data.get() != null) {
                        showChargeList(((Response_3703) data.get()).items);
                    }
                    hideLoading();
                }

                @Override
                public void onError(int code, Throwable t) {
                    hideLoading();
                }
            }).request();
        }
    }

    private String getChargeTypeId() {
        // Gives 12 for Google builds and 14 otherwise, the same codes onClick uses for the Google
        // and WeChat buttons.
        return String.valueOf(ResourceUtils.getBoolean(R.bool.use_google) ? 12 : 14);
    }

    private void selectChargeItem(Response_1030.Response_1030_ChargeItem item) {
        if (item == null) {
            return;
        }

        // Items with itemTypeClient 1 cannot become the selection; the span lookup lays those
        // items out across the whole row.
        if (item.itemTypeClient != 1) {
            chargeAdapter.setSelectedItem(item);
        }
    }

    private void loadChargeRules() {
        BaseCommonStruct params = new BaseCommonStruct();
        params.extra = 1030;
        if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, params) == 0 && params.extra instanceof String) {
            String protocol = (String) params.extra;
            HttpHelper.Companion.getInstance().newBuilder().responseClass(Response1030Wrapper.class).resolver(JsonResolver.class).url(protocol).callback(new HttpCallback<Response1030Wrapper>() {
                @Override
                public void onPulled(Response1030Wrapper data) {
                    if (data.StatusCode == BaseData.SUCCESS_CODE) {
                        // Only the first ResponseObject entry is read.
                        Response_1030 response1030 = data.ResponseObject.get(0);

                        // An empty item list returns early, so the adapter, the rules and signCard
                        // all keep their previous values.
                        if (response1030.getChargeItems() == null || response1030.getChargeItems().isEmpty()) {
                            return;
                        }
                        // Re-marks the item at the adapter's current selectedIndex as chosen, so a
                        // reload keeps the earlier choice. isChoose 1 is the flag that onClick and
                        // resolveShopItem look for.
                        Response_1030.Response_1030_ChargeItem item = (Response_1030.Response_1030_ChargeItem) response1030.getChargeItems().get(chargeAdapter.selectedIndex);
                        item.isChoose = 1;
                        chargeAdapter.setItems(response1030.getChargeItems());
                        chargeAdapter.setSelectedItem(item);
                        ruleAdapter.setRules(response1030.Rules);

                        signCard = response1030.SignCard;
                    }
                }

                // Failures are dropped here; switchTab asks again when the card adapter is still
                // empty.
                @Override
                public void onError(int code, Throwable t) {
                }
            }).request();
        }
    }

    private void registerPayCallback() {
        // onReload calls this method again to register and set the callback a second time.
        ProtocolManager.getInstance().register(this, ProtocolConstants.RECHARGE);
        ProtocolCenter.getInstance().getDispatcher().setCallback(new ProtocolListeners.ProtocolCallback() {
            @Override
            public void onResult(Object object) {

                // A null result is ignored while the app is not ready.
                if (!AppUtils.isReady() && object == null)
                    return;

                // A null result is parsed as an empty config string. Results that are neither null
                // nor a String skip parsing but still refresh the presenter.
                if (object == null || object instanceof String) {
                    String config = "";
                    if (object != null && object instanceof String)
                        config = (String) object;
                    try {
                        PayConfigManager.getInstance().parseConfig(config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Anything thrown by refresh is swallowed, so a failing refresh cannot break
                    // the dispatcher callback.
                    payPresenter.refresh();
                } catch (Throwable e) {

                }
            }
        });
    }


    private void initTabs() {
        tabViews[1] = findViewById(R.id.card_recharge_item);
        tabViews[0] = findViewById(R.id.coin_recharge_item);
        // The coin tab starts selected, which matches initViews attaching rechargeAdapter first.
        tabViews[0].setSelected(true);
        for (TextView tv : tabViews) {
            tv.setOnClickListener(tabClickListener);
        }

        ruleList = findViewById(R.id.rule_list);
        ruleList.setExpanded(true);
        ruleList.setAdapter(ruleAdapter);
        // The rule list is hidden at first and only shown by switchTab on the card tab.
        ruleList.setVisibility(View.GONE);
    }

    private void switchTab(boolean isRechargeTab) {
        // Pixel size of 5dp, the same as the per-side offset the item decoration gives grid items.
        int padding = AppUtils.dp2px(5.0f);
        if (isRechargeTab) {
            ruleList.setVisibility(View.GONE);
            // Negative padding equal to the decoration's per-side offset cancels the outer margin
            // of the coin grid.
            rechargeList.setPadding(-padding, -padding, -padding, -padding);
            rechargeList.setAdapter(rechargeAdapter);
        } else {
            // Reloads rules and cards only when the earlier request left the card adapter empty.
            if (chargeAdapter.getItemCount() == 0) {
                loadChargeRules();
            }

            ruleList.setVisibility(View.VISIBLE);
            // Card items get no decoration offset, so the padding goes back to zero.
            rechargeList.setPadding(0, 0, 0, 0);
            rechargeList.setAdapter(chargeAdapter);
        }
    }

    private void initViews() {
        // 初始化沉浸式
        ImmersionBar.with(this)
                .titleBar(R.id.navigationBar)
                .navigationBarColor(com.tormelin.commonlib.R.color.white)
                .navigationBarDarkIcon(true)
                .init();

        initTabs();

        rechargeAdapter = new RechargeGridAdapter(this, this, getApplication());
        rechargeAdapter.setOnGridItemSelectListener(new RechargeGridAdapter.OnGridItemSelectListener() {
            @Override
            public void onItemSelected(View mView, Object model, int pos) {

                // The highlight moves before the bounds check, but amount and itemId change only
                // when getItem finds an item at pos.
                ReChargePayLibActivity.this.rechargeAdapter.setSelectedPosition(pos); //联动点击事件

                if (getItem(pos) == null) {
                    return;
                }

                ReChargePayLibActivity.this.amount = String.valueOf((chargeItems.get(pos)).price);
                ReChargePayLibActivity.this.itemId = chargeItems.get(pos).itemId;
            }
        });


        rechargeList = findViewById(R.id.recharge_list);
        setupRecycler(rechargeList);
        // The coin adapter goes on first to match the coin tab being selected in initTabs.
        rechargeList.setAdapter(rechargeAdapter); //直接先加载充值的Adapter

        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setBackgroundAlpha(0.01f, true);

        moneyView = findViewById(R.id.money_tv);
        giftMoneyView = findViewById(R.id.gift_money_tv);
        wxPayButton = findViewById(R.id.wx_pay);
        wxPayButton.setOnClickListener(this);
        aliPayButton = findViewById(R.id.ali_pay);
        aliPayButton.setOnClickListener(this);
        googlePayButton = findViewById(R.id.pay_way_google);
        googlePayButton.setOnClickListener(this);
        findViewById(R.id.kf_phone).setOnClickListener(this);
        TextView qqCopyView = findViewById(R.id.copy_qq_num);
        qqCopyView.setOnClickListener(this);
        qqCopyView.setText(Html.fromHtml(getString(R.string.qq_service_num_charge)));
        customAmountEdit = findViewById(R.id.recharge_edit);
        // onClick uses the custom amount only while this box is visible.
        customAmountEdit.setVisibility(CommonFlags.customAmountEnabled ? View.VISIBLE : View.GONE);
        inlandKfGroup = findViewById(R.id.inland_kf_group);
        abroadKfGroup = findViewById(R.id.abroad_kf_group);
        kfEmailView = findViewById(R.id.kf_email);
        kfEmailView.setOnClickListener(this);
        kfEmailView.setText(Html.fromHtml(getString(R.string.service_email)));

        BaseCommonStruct params = new BaseCommonStruct();
        params.data = this;
        // Each UserInfoData update writes both the money and the gift money views; moneyView is
        // also the text the balance poll compares.
        params.extra = new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                moneyView.setText(String.valueOf(userInfoData.money));
                giftMoneyView.setText(String.valueOf(userInfoData.giftMoney));
            }
        };
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10005, params);

        PayEventBroadcaster.addListener(this);

        // Exactly one of the Google and domestic pay groups is shown, following use_google.
        if (ResourceUtils.getBoolean(R.bool.use_google)) {
            findViewById(R.id.pay_way_google).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_way_inland).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_way_google).setVisibility(View.GONE);
            findViewById(R.id.pay_way_inland).setVisibility(View.VISIBLE);
        }
        inlandKfGroup.setVisibility(ResourceUtils.getBoolean(R.bool.show_kf_phone) ? View.VISIBLE : View.GONE);
        abroadKfGroup.setVisibility(ResourceUtils.getBoolean(R.bool.show_kf_email) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call resets countdown to 7 and posts a first run 1.5 seconds later.
     */
    protected void startCountdown() {
        countdown = countdownStart;
        if (moneyView != null) {
            moneyView.postDelayed(countdownRunnable, 1500);
            // The snapshot is taken after posting but before the run fires, so the first run
            // compares against the text at payment time.
            lastMoneyText = moneyView.getText().toString();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for fresh balance data each time the screen comes back to the foreground.
        refreshBalance();
    }

    private void refreshBalance() {
        BaseCommonStruct params = new BaseCommonStruct();
        params.data = this;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10004, params);
    }

    // Polls the balance while it is unchanged, at most countdownStart + 1 more times
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (moneyView != null) {
                // With countdownStart 7, runs at countdown 7 down to 0 each re-post while the text
                // is unchanged, and the run at -1 stops. The refresh below still runs on every
                // pass, including the last one and any pass where the text has changed.
                if (countdown >= 0) {
                    String moneyText = moneyView.getText().toString();
                    if (lastMoneyText.equalsIgnoreCase(moneyText)) {
                        moneyView.postDelayed(this, 1500);
                    }
                }

                refreshBalance();

                countdown--;
            }
        }
    };

    public static void start(Activity activity) {
        // Returns early when FrameUtils rejects a repeat tap within 1500 ms under this key.
        if (!FrameUtils.isClickAllowed(1122867, 1500)) return;
        boolean useGoogle = ResourceUtils.getBoolean(R.bool.use_google);
        Intent i = new Intent(activity, ReChargePayLibActivity.class);
        activity.startActivity(i);
    }

    private void showChargeList(ArrayList<Response_3703.ChargeItem_3703> list) {
        // Null, empty or early responses keep the current lists untouched.
        if (list == null || list.isEmpty() || rechargeAdapter == null) {
            return;
        }
        chargeItems.clear();
        chargeItemWrappers.clear();

        for (Response_3703.ChargeItem_3703 chargeItem : list) {
            // Without month card support, items with shopItemType above zero are left out of both
            // lists.
            if (!ResourceUtils.getBoolean(R.bool.support_month_card)) {
                if (chargeItem.shopItemType > 0) {
                    continue;
                }
            }

            ChargeItemWrapper wrapper = new ChargeItemWrapper();
            wrapper.chargeItem = chargeItem;

            chargeItems.add(chargeItem);
            chargeItemWrappers.add(wrapper);
        }

        notifyListChanged();
        // Runs after the notify so that the default position refers to the filtered list.
        selectDefaultItem();
    }

    private void notifyListChanged() {
        if (rechargeAdapter != null) {
            rechargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the first item with isDfault set. For example, flags false, true, true give index 1.
     * When none is set, the loop leaves index equal to the size, so it falls back to item 0.
     */
    protected void selectDefaultItem() {
        int index = 0;
        Response_3703.ChargeItem_3703 chargeItem = null;
        for (Response_3703.ChargeItem_3703 item : chargeItems) {
            if (item.isDfault) {
                chargeItem = item;
                break;
            }
            index++;
        }
        if (chargeItem == null) {
            if (chargeItems != null && !chargeItems.isEmpty()) {
                chargeItem = chargeItems.get(0);
                index = 0;
            }
        }
        if (rechargeAdapter != null && chargeItem != null) {
            this.amount = String.valueOf(chargeItem.price);
            this.itemId = chargeItem.itemId;
            rechargeAdapter.setDefaultPosition(index);
        }
    }

    @Override
    protected void onReload() {
        // Registers again and sets the dispatcher callback again after a reload.
        registerPayCallback();
    }

    @Override
    public ChargeItemWrapper getWrapper(int position) {
        return this.chargeItemWrappers.get(position);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for negative or past-the-end positions, which the grid listener checks
        // before reading chargeItems.
        if (chargeItems == null || position < 0 || position >= chargeItems.size()) {
            return null;
        }
        return this.chargeItems.get(position);
    }

    @Override
    public int getItemCount() {
        return this.chargeItems.size();
    }

    protected void setupRecycler(RecyclerView recyclerView) {
        // Two columns; the span lookup below lets some items fill a whole row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        final int radius = AppUtils.dp2px(5.0f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                parent.getChildAdapterPosition(view);

                // The grid adapter gets a 5dp offset on every side, and ChargeItemAdapter gets
                // none.
                int adapterType = parent.getAdapter() instanceof ChargeItemAdapter ? 1 : 2;

                if (adapterType == 2) {
                    outRect.set(radius, radius, radius, radius);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            }
        });
        recyclerView.setPadding(-radius, -radius, -radius, -radius);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On the card tab, items with itemTypeClient 1 take both spans. On the coin tab,
                // wrappers with itemType 10 or more do.
                if (ReChargePayLibActivity.this.tabViews[1].isSelected()) {
                    if (ReChargePayLibActivity.this.chargeAdapter.items.get(position).itemTypeClient == 1) {
                        return 2;
                    }
                } else {
                    if (ReChargePayLibActivity.this.getWrapper(position).itemType >= 10) {
                        return 2;
                    }
                }
                return 1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wx_pay || id == R.id.ali_pay || id == R.id.pay_way_google) {
            // On the card tab, a held month card stops the purchase unless repeat buying is
            // allowed. Otherwise the first chosen card item supplies amount and itemId, and when
            // none is chosen the earlier values stay.
            if (rechargeList.getAdapter() instanceof ChargeItemAdapter) {
                if (!ResourceUtils.getBoolean(R.bool.can_repeat_buy_sign_card) && signCard != null && signCard.HasMonthCard) {
                    ToastHelper.showShortRes(R.string.has_sign_card_tip);
                    return;
                }

                for (Response_1030.Response_1030_ChargeItem item : ((ChargeItemAdapter) rechargeList.getAdapter()).items) {
                    if (item.isChoose == 1) {
                        this.amount = String.valueOf(item.NeedMoney);
                        this.itemId = item.ItemId;
                        break;
                    }
                }
            }

            if (customAmountEdit.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(customAmountEdit.getText().toString().trim())) {
                // A typed amount replaces the price but leaves itemId as it is.
                this.amount = customAmountEdit.getText().toString().trim();
            }

            // Maps buttons to charge types: WeChat 14, Alipay 3, Google 12.
            int chargeType = 0;
            PayConfigs.Channel channel = null;
            if (id == R.id.wx_pay) {
                chargeType = 14;
                channel = getWxChannel();
            } else if (id == R.id.ali_pay) {
                chargeType = 3;
                channel = findAlipayChannel(chargeType);
            } else if (id == R.id.pay_way_google) {
                chargeType = 12;
                channel = getGoogleChannel();
            }

            // Without a configured channel or an amount, the tap does nothing.
            if (channel == null) {
                return;
            }

            if (TextUtils.isEmpty(amount)) {
                return;
            }

            Analytics.logEvent("pay_click", java.util.Collections.singletonMap("chargeType", chargeType));
            // The shop item is resolved from the final amount, so a typed amount on the coin tab
            // goes through ShopItemResolver.
            RechargeImplPayLibActivity.start(this, chargeType, channel.PayType, channel.PayId, amount, resolveShopItem(amount), this.itemId);
        } else if (id == R.id.kf_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getString(R.string.service_phone_1));
            intent.setData(data);
            startActivity(intent);
        } else if (id == R.id.copy_qq_num) {
            // The toast shows only when copying succeeded; the email branch reuses the same format
            // string.
            if (copyToClipboard(getString(R.string.qq_service_num_recharge))) {
                ToastHelper.showShortText(getString(R.string.copy_qq_to_clipboar, getString(R.string.qq_service_num_recharge)));
            }
        } else if (id == R.id.kf_email) {
            if (copyToClipboard(getString(R.string.email_service_num_1))) {
                ToastHelper.showShortText(getString(R.string.copy_qq_to_clipboar, getString(R.string.email_service_num_1)));
            }
        }
    }

    private PayConfigs.Channel getGoogleChannel() {
        // Looks up the Google channel with code 12 and -1 as the second argument, as getWxChannel
        // does with code 14.
        return PayConfigManager.getInstance().getChannel(12, -1);
    }

    private boolean copyToClipboard(String cliptext) {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", cliptext);
            cmb.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On the card tab, returns the ShopItem of the first chosen item. Otherwise, or when no item
     * is chosen, it resolves one from the amount alone.
     */
    protected String resolveShopItem(String amount) {
        if (rechargeList.getAdapter() instanceof ChargeItemAdapter) {
            for (Response_1030.Response_1030_ChargeItem item : ((ChargeItemAdapter) rechargeList.getAdapter()).items) {
                if (item.isChoose == 1) {
                    return item.ShopItem;
                }
            }
        }
        return ShopItemResolver.resolve(null, amount);
    }

    private PayConfigs.Channel findAlipayChannel(int payWayType) {
        PayConfigs.PayWayGroup payWayGroup = PayConfigManager.getInstance().getPayWayGroup(payWayType);
        if (payWayGroup == null || payWayGroup.channels == null || payWayGroup.channels.size() == 0) {
            return null;
        }
        // The client counts as installed when either of the two Alipay package names is present.
        boolean installedMobileClient = AppUtils.isAppInstalled(this, "com.alipay.android.app")
                || AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone");
        int alipayType = installedMobileClient ? 1 : 0;
        PayConfigs.Channel curChannel = null;
        if (payWayGroup != null && payWayGroup.channels != null) {
            for (PayConfigs.Channel c : payWayGroup.channels) {
                // Without the client, takes the first channel with ViewType 4; with it, takes the
                // first channel whose ViewType is not 4. For example, with ViewTypes 4 and 2 in
                // that order, the first is picked without the client and the second with it.
                if (alipayType == 0 && (c.ViewType == 4) || (alipayType != 0 && c.ViewType != 4)) {
                    curChannel = c;
                    break;
                }
            }
        }

        if (curChannel != null) {
            // The event is logged only when a channel was found, with the amount as it stood
            // before onClick reads the custom box.
            Analytics.logEvent("alipay_charge", java.util.Collections.singletonMap("amount", amount));
        }
        return curChannel;
    }

    private PayConfigs.Channel getWxChannel() {
        return PayConfigManager.getInstance().getChannel(14, -1);
    }

    @Override
    public void onSuccess() {
        Log.e("============", "===============onPaySucessed=");
        // Starts balance polling so the shown money catches up with the payment.
        startCountdown();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onContinue() {

    }

    @Override
    protected void onDestroy() {
        // Removes the listener and any pending poll, so no run touches the views after
        // destruction.
        PayEventBroadcaster.removeListener(this);
        if (moneyView != null) {
            moneyView.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected boolean usesImmersionBar() {
        // Matches the ImmersionBar setup done in initViews.
        return true;
    }
}
