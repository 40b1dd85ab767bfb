/*
 * Builds the profile tab: a header with name, account, avatar and VIP frame, a sign-in button, an
 * info group, a subscription-center card, an image banner and a list of common items. initView
 * creates the views and then observes LiveData from UserViewModel, MyViewModel and MainViewModel,
 * so each emission redraws only its own part. userInfo and actionData are cached in fields because
 * MyInfoGroupHolder is bound with both together. Clicks reach fixed screens through onClick and
 * handleCommonItem, or go through openUrl, which hands ndaction: links to NdActionExecutor and
 * opens other addresses in a web view. onResume and onRevisible reload the action data, and the
 * first onResume reports the load time.
 */
package com.tormelin.reader.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.holder.Holder;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.NestedScrollViewScrollChangeListener;
import com.tormelin.reader.activity.BindEmailActivity;
import com.tormelin.reader.activity.BindPhoneActivity;
import com.tormelin.reader.activity.ChangeLanguageActivity;
import com.tormelin.reader.activity.PersonActivity;
import com.tormelin.reader.activity.ResetPasswordActivity;
import com.tormelin.reader.activity.SettingActivity;
import com.tormelin.reader.adapter.MyCommonItemAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.credit.goods.GoodsRemarkActivity;
import com.tormelin.reader.dialog.InfoDialog;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pop.SignInPopup;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.tormelin.reader.viewmodel.MyViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.List;

import ui.image.ImageLoaderHolder;
import items.ListItem;
import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.MyLayoutBinding;

/**
 * 描述：我的模块 主页
 */
public class MyFragment extends BaseFragment<MyLayoutBinding> implements View.OnClickListener {
    /**
     * Created in initCommonItems; updateCommonItems uses it, so it must exist before the items
     * observer fires.
     */
    private MyCommonItemAdapter commonItemAdapter;
    UserViewModel userViewModel;
    private MyViewModel myViewModel;
    /**
     * Current sign-in popup. It is dismissed and replaced each time sign-in info arrives after a
     * click, and it also shows the result of a successful sign-in.
     */
    private SignInPopup popup;
    private InfoDialog infoDialog;
    /**
     * Last non-null action payload; a null emission keeps the previous value.
     */
    private Action_1201 actionData;

    /**
     * Set in onCreate and again in onViewCreated, so the later value wins and the reported load
     * time counts from view creation.
     */
    private long startTime = 0;
    /**
     * Limits the load-time report to the first onResume of this fragment instance.
     */
    private boolean pageLoadReported = false;
    private MyInfoGroupHolder myInfoView;
    private SubscriptionCenterHolder subscriptionCenterView;
    /**
     * Built on the first non-empty banner list and reused for every later list.
     */
    private CBViewHolderCreator bannerHolderCreator;
    /**
     * Latest non-null user from the user LiveData; it stays null until the first emission and is
     * passed to MyInfoGroupHolder as is.
     */
    private UserInfoData userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.my_layout;
    }

    @Override
    public boolean needPageReport() {
        return false;
    }

    /**
     * A null or empty list hides the section and gives the adapter an empty list, so no stale rows
     * remain if the section is shown again.
     */
    private void updateCommonItems(List<ListItem> items) {
        boolean showCommonItem = items != null && !items.isEmpty();
        binding.commonBtnItems.setVisibility(showCommonItem ? View.VISIBLE : View.GONE);
        commonItemAdapter.setItems(showCommonItem ? items : Collections.emptyList());
    }

    /**
     * Does nothing until initView has created myInfoView. After that it rebinds with both cached
     * fields, either of which may still be null.
     */
    private void updateMyInfo() {
        if (myInfoView == null) return;
        myInfoView.bindData(new MyInfoGroupHolder.MyInfoData(userInfo, actionData));
    }

    /**
     * A null payload binds null to the holder. Exposure is checked after every bind so the card is
     * counted once it has content.
     */
    private void updateSubscriptionCenter(Action_1201 actionData) {
        subscriptionCenterView.bindData(actionData == null ? null : actionData.subscriptionCenter);
        subscriptionCenterView.checkExposure();
    }

    /**
     * Picks the tip by a boolean resource. In email mode the tip is returned when eMail is empty;
     * otherwise it is returned when phone is empty. No user, or a filled field, gives an empty
     * string.
     */
    private String getSwitchAccountTip() {
        UserInfoData data = UserManager.getInstance().getUserInfo();
        if (data != null) {
            if (ResourceUtils.getBoolean(2131034136)) {
                if (TextUtils.isEmpty(data.eMail)) {
                    return "切换账号邮箱温馨提示";
                }
            } else if (TextUtils.isEmpty(data.phone)) {
                return "切换账号手机温馨提示";
            }
        }
        return "";
    }

    @Override
    protected void initView() {
        // 动态设置签到视图的背景
        float radius = DensityUtils.dp2px(15);
        // Read as corner pairs in the order top-left, top-right, bottom-right, bottom-left, these
        // values round only the two left corners, each by 15dp.
        float[] radii = {radius, radius, 0, 0, 0, 0, radius, radius};
        GradientDrawable drawable = DrawableUtils.createRoundDrawableWithRadii(getActivity(), ResourceUtils.getColor(R.color.N5), 0, 0, radii);
        ViewCompat.setBackground(binding.toSign, drawable);

        myInfoView = new MyInfoGroupHolder(binding.myInfoGroup, this);

        subscriptionCenterView = new SubscriptionCenterHolder(binding.mySubscriptionCenter, this::openSubscriptionCenter);

        // Runs before any data has arrived, so the info group first binds with two nulls.
        updateMyInfo();
        userViewModel = getViewModel(UserViewModel.class);
        myViewModel = getViewModel(MyViewModel.class);

        // Must come before the items observer below, because updateCommonItems uses the adapter
        // this creates.
        initCommonItems();

        myViewModel.reload();

        // Null users are ignored, which leaves the last shown values on screen.
        userViewModel.getUserLiveData().observe(this, userInfo -> {
            if (userInfo == null) return;

            this.userInfo = userInfo;
            binding.name.setText(userInfo.nickName);
            binding.account.setText(getString(R.string.my_account, userInfo.account));
            binding.header.setHeadUrl(userInfo.userHeadImg);
            binding.header.setVipFrame(userInfo.isVip, userInfo.headFrameUrl);

            updateMyInfo();

            binding.toSign.setText(userInfo.signIn ? R.string.my_sign_done : R.string.my_sign);
            binding.toSign.setVisibility(userInfo.signIn ? View.GONE : View.VISIBLE);
        });

        // Called after the observer above is attached, so the fresh user reaches it.
        userViewModel.refreshUser();

        userViewModel.getPendingCountLiveData().observe(this, count -> {
            myViewModel.setUnreadCount(count);
        });

        // Only successful sign-ins are shown. Resetting the value to null at once stops LiveData
        // from delivering the same result again when the observer becomes active again.
        userViewModel.getSignInResultLiveData().observe(this, res -> {
            if (res == null || !res.isSign) return;
            userViewModel.getSignInResultLiveData().setValue(null);
                if (popup != null)
                    popup.showSignResult(res);
        });

        bindClickListeners();

        myViewModel.getItems().observe(this, this::updateCommonItems);
        // A null payload keeps the old data, but exposure tracking below still runs.
        myViewModel.getActionLiveData().observe(this, data -> {
            if (data != null) {
                actionData = data;

                updateMyInfo();

                updateSubscriptionCenter(actionData);

                updateBanners(actionData);
            }

            ExposureTracker.track(binding.getRoot(), "");
        });

        // When scrolling settles, exposure is tracked again for the whole layout and for the
        // subscription card. Every scroll step calls SuspensionReceiver.sendHide().
        NestedScrollViewScrollChangeListener.attach(binding.main, new NestedScrollViewScrollChangeListener.ScrollCallback() {
            @Override
            public void onScrollStateChanged(NestedScrollViewScrollChangeListener.ScrollState scrollState) {
                if (scrollState == NestedScrollViewScrollChangeListener.ScrollState.IDLE) {
                    // The callback can fire after the binding is gone, so it stops here in that
                    // case.
                    if(binding == null || binding.getRoot() == null) return;
                    ExposureTracker.track(binding.getRoot(), "");
                    subscriptionCenterView.checkExposure();
                }
            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                com.tormelin.reader.suspension.SuspensionReceiver.sendHide();
            }
        });
        myViewModel.getReportLiveData().observe(this, reportCDData -> {
            if (reportCDData == null) return;
            Analytics.reportTime(reportCDData.position, reportCDData.type, reportCDData.time);
        });
        ((MainViewModel) getViewModel(MainViewModel.class)).getLangListShowLiveData().observe(this, aBoolean -> {
            // Language-list and invite visibility come from the shared MainViewModel and are
            // copied into MyViewModel.
            myViewModel.setLangListShow(aBoolean);
        });
        ((MainViewModel) getViewModel(MainViewModel.class)).getInviteShowLiveData().observe(this, aBoolean -> {
            myViewModel.setInviteShow(aBoolean);
        });

    }

    @Override
    protected boolean isMainPage() {
        return true;
    }

    @Override
    protected int getScrollViewId() {
        return R.id.main;
    }

    /**
     * A null or empty list hides the banner group. Otherwise this sets pages, click handling and
     * dot indicators, and starts turning every 3000 ms if not already running. A single banner
     * then has looping, dots and turning switched off. For example, with one banner startTurning
     * runs and stopTurning follows at once, so the banner stays still.
     */
    private void updateBanners(@NonNull Action_1201 data) {
        if (data.banners == null || data.banners.isEmpty()) {
            binding.bannerGroup.setVisibility(View.GONE);
            return;
        }

        binding.bannerGroup.setVisibility(View.VISIBLE);

        // Created lazily so repeated payloads reuse one creator.
        if (bannerHolderCreator == null) {
            bannerHolderCreator = new CBViewHolderCreator() {
                @Override
                public int getLayoutId() {
                    return R.layout.information_close_barrier_layout;
                }

                @Override
                public Holder createHolder(View itemView) {
                    return new Holder<Action_1201.Banner>(itemView) {
                        private ImageView imageView;

                        @Override
                        protected void initView(View itemView) {
                            imageView = itemView.findViewById(R.id.image);
                        }

                        @Override
                        public void updateUI(Action_1201.Banner data) {
                            // A failed image load is logged, so one bad banner entry does not
                            // break the page.
                            try {
                                ImageLoaderHolder.getImageLoader().pullForImageView(data.img, this.imageView);
                            } catch (Exception e) {
                                LogUtils.logError(e);
                            }
                        }
                    };
                }
            };
        }

        binding.convenientBanner.setPages(bannerHolderCreator, data.banners).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener captures this payload's list, so the index is checked against it. A
                // null entry does nothing, and so does an empty url, through openUrl.
                if (position < 0 || position >= data.banners.size()) return;
                Action_1201.Banner banner = data.banners.get(position);
                if (banner != null)
                    openUrl(banner.url);
            }
        }).setPointViewVisible(true).setPageIndicator(new int[]{R.drawable.point_dot_bg_gray, R.drawable.point_dot_bg_red});

        // Skips starting the timer again when a later payload arrives while the banner is already
        // turning.
        if (!binding.convenientBanner.isTurning()) {
            binding.convenientBanner.startTurning(3000L);
        }

        // One banner cannot page, so looping, dots and the timer started above are all switched
        // off.
        if (data.banners.size() <= 1) {
            binding.convenientBanner.setCanLoop(false).setPointViewVisible(false).stopTurning();
        }
    }

    @Override
    public CharSequence getTitle() {
        return com.tormelin.commonlib.analytics.PageConstants.PageName.PAGE_NAME_MY;
    }

    @Override
    public String getPageId() {
        return "100225";
    }

    /**
     * Nested scrolling is off so the list moves with the outer scroll view and does not scroll on
     * its own.
     */
    private void initCommonItems() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commonItemAdapter = new MyCommonItemAdapter(getActivity());
        commonItemAdapter.setItemClickListener(this::onCommonItemClick);
        binding.commonBtnItems.setNestedScrollingEnabled(false);
        binding.commonBtnItems.setLayoutManager(llm);
        binding.commonBtnItems.setAdapter(commonItemAdapter);
    }

    @SensorsDataInstrumented
    private void onCommonItemClick(View v) {
        // The ListItem is read from the R.id.style_click_wrap_data tag the adapter sets. A click without it does nothing
        // but is still tracked.
        Object itemTag = v.getTag(R.id.style_click_wrap_data);
        if (itemTag instanceof ListItem) {
            handleCommonItem((ListItem) itemTag);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Button items open their url; btnType 1 first clears the unread count in MyViewModel and sets
     * the pending count to 0. Other items switch on item.action from 1 to 9, and any other value
     * does nothing.
     */
    private void handleCommonItem(ListItem item) {
        if (item.type == ListItem.TYPE_BUTTON && item.btnItem != null) {
            Action_1201.BtnItem data = item.btnItem;
            if (data.btnType == 1) {
                myViewModel.resetUnread();
                userViewModel.getPendingCountLiveData().setValue(0);
            }
            openUrl(data.url);
            return;
        }

        // May be null; cases 5 and 9 check it before reading fields.
        Response_12041 config = AppParameterManager.getInstance().getAppParams();
        switch (item.action) {
            case 1:
                ((MainViewModel)getViewModel(MainViewModel.class)).onInviteClicked();
                openUrl(item.url);
                break;
            case 2:
                openUrl(item.url);
                break;
            case 3:
                Analytics.reportClick(40080000L);
                recordButtonId(40080000L);
                GoodsRemarkActivity.start(getActivity());
                break;
            case 4:
                BindPhoneActivity.start(getActivity());
                break;
            case 5:
                // A configured address is tried first. BindEmailActivity opens only if it is
                // missing or openUrl returns false, for example an ndaction link the executor does
                // not handle.
                if (config != null && !TextUtils.isEmpty(config.usercenterActionBindEmail) && openUrl(config.usercenterActionBindEmail)) {
                    return;
                }
                BindEmailActivity.start(getActivity());
                break;
            case 6:
                ((MainViewModel)getViewModel(MainViewModel.class)).onLanguageClicked();
                ChangeLanguageActivity.start(getActivity());
                break;
            case 7:
                ResetPasswordActivity.start(getActivity());
                break;
            case 8:
                SettingActivity.startSettingForResult(getActivity());
                break;
            case 9:
                // The configured FAQ url is used when it is non-empty, otherwise
                // SystemConst.helpUrl. The result is faq + "?client_proid=" + PRO_ID + "&mt=4",
                // so the base url must not already carry a query string.
                String faq = !(config != null && !TextUtils.isEmpty(config.FAQ)) ? SystemConst.helpUrl : config.FAQ;
                String url = faq + "?client_proid=" + SystemConst.productX + "&mt=" + 4;
                WebViewHelper.openUrl(getActivity(), url);
                break;
        }
    }

    /**
     * Does nothing until initView has set userViewModel.
     */
    private void refreshUserInfo() {
        if (userViewModel != null) {
            userViewModel.refreshUser();
        }
    }

    /**
     * A null payload or an empty url is ignored and not reported. Otherwise click id 40030000 is
     * reported and stored as the last button before the url opens.
     */
    private void openSubscriptionCenter(Action_1201.SubscriptionCenter data) {
        if (data != null && !TextUtils.isEmpty(data.url)) {
            Analytics.reportClick(40030000L);
            recordButtonId(40030000L);
            openUrl(data.url);
        }
    }

    /**
     * Uses the wallet that MyInfoGroupHolder last bound; with no holder, no wallet or no url,
     * nothing happens.
     */
    private void openWallet() {
        Action_1201.Wallet walletData = myInfoView == null ? null : myInfoView.getWallet();

        if (walletData != null && !TextUtils.isEmpty(walletData.url)) {
            openUrl(walletData.url);
        }
    }

    /**
     * Registers only the head and the sign-in button here, and skips views absent from the layout.
     * The other ids in onClick reach it only if this fragment is registered elsewhere as their
     * listener; MyInfoGroupHolder is constructed with it.
     */
    private void bindClickListeners() {
        int[] onClickViewIds = new int[]{R.id.cd_head,
                    R.id.center_signin_button};
        for (int viewId : onClickViewIds) {
            View view = binding.getRoot().findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Dispatches by view id. Every path ends in trackViewOnClick, including the two early returns
     * in the sign-in branch.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Response_12041 config = AppParameterManager.getInstance().getAppParams();
        if (id == R.id.cd_head) {
            Analytics.reportClick(40010200L);
            recordButtonId(40010200L);
            PersonActivity.start(getActivity());
        } else if (id == R.id.wallet_header || id == R.id.wallet_top_up) {
            openWallet();
        } else if (id == R.id.agency_recharge) {
            RechargeActivity.start(getActivity(), "", "");
        } else if (id == R.id.invite_code) {
            // The toast shows only when something was copied.
            if (copyText(getString(R.string.my_copy_invite_code))) {
                ToastUtil.show(ResourceUtils.formatString(R.string.quan_invite_code, getString(R.string.my_copy_invite_code)));
            }
        } else if (id == R.id.call) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            intent.setData(Uri.parse("tel:" + getString(R.string.my_customer_service_tel)));
            startActivity(intent);
        } else if (id == R.id.copy) {
            if (copyText(getString(R.string.my_copy_wechat))) {
                ToastUtil.show(ResourceUtils.formatString(R.string.quan_invite_code, getString(R.string.my_copy_wechat)));
            }
        } else if (id == R.id.center_signin_button) {
            // The user's own point-center link is tried first, then the app-config one; the in-app
            // popup is the fallback. For example, a user link the executor rejects falls through
            // to the config link.
            final UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            boolean showSignIn = userInfoData == null || userInfoData.bonusLink == null || TextUtils.isEmpty(userInfoData.bonusLink.userCenterActionPointCenter);

            // 签到按钮
            if (!showSignIn && openUrl(userInfoData.bonusLink.userCenterActionPointCenter)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else if (config != null && !TextUtils.isEmpty(config.usercenterActionPointCenter) && openUrl(config.usercenterActionPointCenter)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // This observer fires once. On the first non-null Response_6002 it removes itself and
            // clears the value, so a later click's observer does not fire on this old response. It
            // is attached before fetchSignInReward so the result reaches it.
            userViewModel.getSignInInfoLiveData().observe(this, new Observer<Response_6002>() {
                @Override
                public void onChanged(Response_6002 res) {
                    if (res == null) return;
                    userViewModel.getSignInInfoLiveData().removeObserver(this);
                    userViewModel.getSignInInfoLiveData().setValue(null);
                    if (popup != null)
                        popup.dismiss();
                    // The old popup is dismissed first so only one is open.
                    popup = new SignInPopup(getActivity());
                    // The popup is shown only while the activity is alive, but data and callback
                    // are set either way.
                    if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        popup.showPopup();
                    }
                    popup.setData(res);
                    popup.setCallback(new SignInPopup.Callback() {
                        @Override
                        public void onSignIn() {
                            userViewModel.signIn();
                        }

                        @Override
                        public void onOpenUrl(String url) {
                            openUrl(url);
                        }
                    });
                }
            });
            userViewModel.fetchSignInReward();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public long getTrackPageId() {
        return 40000000L;
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Overwritten in onViewCreated; this value matters only if no view is created.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Posting defers loadAction until the view's message queue runs it; any exception is logged
     * rather than thrown.
     */
    @Override
    public void onRevisible() {
        super.onRevisible();
        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MyViewModel) getViewModel(MyViewModel.class)).loadAction();
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MyViewModel)getViewModel(MyViewModel.class)).loadAction();
        // 首次显示时上报页面加载耗时
        if (!pageLoadReported) {
            pageLoadReported = true;
            // For example, a view created at 1000 ms with a first resume at 1450 ms reports 450
            // with type 7 under id 40000010.
            long spendTime = System.currentTimeMillis() - startTime;
            Analytics.reportTime(40000010L, 7, spendTime);
        }
    }

    /** Runs an ndaction link or opens a web address; false when there is nothing to open. */
    private boolean openUrl(String url) {
        if (TextUtils.isEmpty(url) || getActivity() == null) {
            return false;
        }
        // ndaction links return the executor's result, which lets callers fall back on false. Any
        // other non-empty address counts as opened.
        if (url.startsWith("ndaction:")) {
            return NdActionExecutor.create(getActivity()).handleUrl(url);
        }
        WebViewHelper.openUrl(getActivity(), url);
        return true;
    }

    /**
     * Returns false for empty text or when there is no clipboard service; the text is also used as
     * the clip label.
     */
    private boolean copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || TextUtils.isEmpty(text)) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }

    /** Keeps the last mine-tab button the user pressed, the source of what it opens. */
    private void recordButtonId(long buttonId) {
        // Later writes overwrite the value under this key, so only the latest id is kept.
        SpFactory.getCommonMmkv().putLong("my_last_button_id", buttonId);
    }
}
