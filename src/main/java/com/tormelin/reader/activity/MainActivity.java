package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.common.AppLinkHandler;
import com.tormelin.reader.common.DynamicLinkHandler;
import com.tormelin.reader.common.InstallReferenceHelper;
import com.tormelin.reader.pop.AdvertiseQueue;
import com.tormelin.reader.pop.StartupPopState;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.tab.MainTabHelper;
import com.tormelin.reader.utils.GoogleAppUpdateHandler;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.ump.UMPHelper;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActivityMainBinding;

/**
 * The main screen: the bottom tabs (shelf, store, welfare, mine) over one fragment container.
 */
public class MainActivity extends BaseViewModelActivity<ActivityMainBinding> {

    /** With "true", the main screen runs the ndaction link in EXTRA_PROXY_PARAMS when it opens. */
    public static final String EXTRA_PROXY = "proxy";
    public static final String EXTRA_PROXY_PARAMS = "proxy_params";

    private MainTabHelper tabHelper;

    private GoogleAppUpdateHandler appUpdateHandler;

    /** Brings the main screen to the front, over any screens opened from it. */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabHelper = new MainTabHelper(this, binding);
        if (!applyTabJump()) {
            tabHelper.performTabClick(MainTabHelper.TabIndex.SHELF);
        }
        // The floating activity icon (its tap runs the link through this screen, see getTrackSource).
        SuspensionHelper.getInstance().attach(this);
    }

    @Override
    protected void initData() {
        // The mine tab's badge: the count the user view model publishes.
        getViewModel(UserViewModel.class).getBadgeCountLiveData().observe(this, count ->
                tabHelper.setRedPointText(MainTabHelper.TabIndex.USER, count == null || count <= 0 ? "" : String.valueOf(count)));
        // The user's activity link and image show on the floating icon.
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, SuspensionHelper.getInstance()::setUserInfo);
        appUpdateHandler = new GoogleAppUpdateHandler(this);
        appUpdateHandler.checkUpdate();
        UMPHelper.INSTANCE.requestConsentInfoUpdate(this);
        // The consent form where the user's hasUMP asks for it: now if an earlier start stored it, and once 1201 tells it.
        UMPHelper.INSTANCE.checkAndShowConsent(this, null);
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, user -> UMPHelper.INSTANCE.checkAndShowConsent(this, null));
        runProxyAction(getIntent());
        showStartupPopups();
        handleLaunchLinks();
    }

    /**
     * The launch links, on a cold start: the saved link, the clipboard, the SDK app links, the
     * server's deferred link (1202) and, on the first launch, the install referrer; the first that
     * opens a book wins, each is reported (1029).
     */
    private void handleLaunchLinks() {
        DynamicLinkHandler.cacheUserAgent();
        InstallReferenceHelper.requestInstallRefer();
        AppLinkHandler.handleLaunch(this, false, SPUtils.getInstance().isFirstInstall());
        SPUtils.getInstance().setFirstOpen();
    }

    /**
     * The start-up popups, once a process: the user refresh asks for them (40034 ads, 500371
     * coupons); when both are in, AdvertiseQueue shows at most one ad pop, then the coupon pop.
     */
    private void showStartupPopups() {
        if (!StartupPopState.enabled || StartupPopState.requested) {
            return;
        }
        UserViewModel userViewModel = getViewModel(UserViewModel.class);
        MainViewModel mainViewModel = getViewModel(MainViewModel.class);
        AdvertiseQueue.init(this, mainViewModel);
        userViewModel.getPopupLiveData().observe(this, data -> AdvertiseQueue.preloadAd(this, data));
        userViewModel.getActionLiveData().observe(this, AdvertiseQueue::onCouponsLoaded);
        mainViewModel.getAdvertiseReadyLiveData().observe(this, ready -> {
            if (Boolean.TRUE.equals(ready)) {
                AdvertiseQueue.showPopups(this);
            }
        });
        userViewModel.refreshUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAppUpdateHandler.resumeInstallCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appUpdateHandler != null) {
            appUpdateHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        AdvertiseQueue.dismissPop();
        AdvertiseQueue.reset();
        SuspensionHelper.getInstance().release();
        if (appUpdateHandler != null) {
            appUpdateHandler.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyTabJump();
        runProxyAction(intent);
    }

    /**
     * Shows the tab an ndaction (TabJumpHelper) or a screen's button (the SPUtils show flags, e.g.
     * the read-end page's Library and Store) asked for; false when none was asked for.
     */
    private boolean applyTabJump() {
        TabJumpHelper jump = TabJumpHelper.getInstance();
        SPUtils flags = SPUtils.getInstance();
        int tab;
        if (jump.isToBookShelf() || flags.isShowShelf()) {
            tab = MainTabHelper.TabIndex.SHELF;
        } else if (jump.isToDiscover()) {
            tab = MainTabHelper.TabIndex.WELFARE;
        } else if (jump.isToMine()) {
            tab = MainTabHelper.TabIndex.USER;
        } else if (jump.isToSearch() || flags.isShowStore()) {
            tab = MainTabHelper.TabIndex.STORE;
        } else {
            return false;
        }
        jump.setToBookShelf(false);
        jump.setToDiscover(false);
        jump.setToMine(false);
        jump.setToSearch(false);
        flags.setShowShelf(false);
        flags.setShowStore(false);
        tabHelper.performTabClick(tab);
        return true;
    }

    /** Runs the link that a push message or an outside entry handed on, once. */
    private void runProxyAction(Intent intent) {
        if (intent == null || !"true".equals(intent.getStringExtra(EXTRA_PROXY))) {
            return;
        }
        String link = intent.getStringExtra(EXTRA_PROXY_PARAMS);
        intent.removeExtra(EXTRA_PROXY);
        if (!TextUtils.isEmpty(link)) {
            executeNdAction(link);
        }
    }

    /** The page title, read by the analytics page info when no page tracker is shown. */
    public void updateTitle(String title) {
        setTitle(title);
    }

    /** The main screen is in front of the user. */
    public boolean isForeground() {
        return isResume();
    }

    /** The tab a tap on the main screen came from, the "source" of track positions (MainTabHelper.TabIndex). */
    public int getTrackSource() {
        return tabHelper == null ? MainTabHelper.TabIndex.SHELF : tabHelper.getSelectedTabIndex();
    }
}
