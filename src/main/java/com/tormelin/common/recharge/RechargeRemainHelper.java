/*
 * Shows a retention offer when a payment screen returns to an activity. handlePayResult takes the
 * pay result, stamps lastPayTime and asks the shared RemainViewModel for offer data. The observer
 * set up in the constructor then picks a dialog by the response type. Both dialogs lead back to
 * executeRechargeAction, which builds a recharge action string from the view model's parameters
 * and runs it on the activity. The activity is held weakly, and the dialog is dropped when the
 * activity is destroyed or dismissRemainDialog is called.
 */
package com.tormelin.common.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fenberen.pay.base.data.PayParameterData;
import com.fenberen.service.provider.RouterConstants;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.dialog.DialogUtil;
import com.tormelin.commonlib.ndaction.RechargeNdActionHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class RechargeRemainHelper {
    /**
     * Scoped to the activity through ViewModelProvider, so other code using the same activity gets
     * this same instance.
     */
    private RemainViewModel viewModel;
    private WeakReference<BaseActivity> activityRef;
    private RechargeRemainDialog remainDialog;
    private String remainTag = "remain";
    /**
     * Elapsed-realtime stamp of the last pay result handled here. It stays 0 until handlePayResult
     * records one, and the observer's time check fails before then.
     */
    private long lastPayTime = 0L; //上一次付费记录

    /**
     * One-shot flag: handlePayResult consumes it on the next pay result and resets it to false.
     */
    private boolean remainWorkDisabled = false; //留存工作停用

    public RechargeRemainHelper(BaseActivity activity) {
        viewModel = new ViewModelProvider(activity).get(RemainViewModel.class);
        activityRef = new WeakReference<>(activity);

        /************************ 初始化remain弹窗配置 ************************/
        remainDialog = new RechargeRemainDialog();
        remainDialog.setOutsideDismissEnable(false);
        //弹窗宽度比例
        remainDialog.setWidthRatio(0.85f);
        remainDialog.setCancelEnable(false);
        //remainDialog设置点击跳转充值方法
        remainDialog.setOnRechargeClickListener((v) -> {
            // Reads the latest offer at click time; a null value means no offer has arrived, so
            // the click does nothing.
            Response_3709 shopCouponInfo = viewModel.remainInfo.getValue();
            if (shopCouponInfo != null) {
                executeRechargeAction(shopCouponInfo);
            }
        });

        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so below that no
        // destroy hook is installed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // The callback's activity parameter shadows the constructor's; it unregisters
                    // only when the destroyed activity is the one this helper holds.
                    if (activity != null && activityRef != null && activityRef.get() != null && activityRef.get() == activity) {
                        //当前页面被销毁回调监听
                        activity.unregisterActivityLifecycleCallbacks(this);
                    }

                    // Dismissed and nulled on every destroy callback received, so later LiveData
                    // updates skip the custom dialog branch.
                    if (remainDialog != null) {
                        remainDialog.dismissSafely();
                        remainDialog = null;
                    }
                }
            });
        }
        // Bound to the activity's lifecycle, so updates arrive only while it is started, and the
        // observer is removed on destroy.
        viewModel.remainInfo.observe(activity, new Observer<Response_3709>() {
            @Override
            public void onChanged(Response_3709 remainInfo) {
                //充值请求之后未有新的付费结果时，不显示留存弹窗
                if (lastPayTime > SpFactory.getCommonMmkv().getLong("LAST_RECHARGE_ACTION_TIME", 0L)) {
                    if (remainInfo != null) {
                        BaseActivity activity = activityRef.get();
                        //如果阅读页activity被销毁，或剧弹窗已经在显示，或不满足弹窗显示条件，则不再继续后续回调操作
                        if (activity != null && remainDialog != null && remainInfo.type > 1 && !remainDialog.isAdded() && !remainDialog.isResumed() &&
                                !activity.isFinishing() && !activity.isDestroyed()) {
                            remainDialog.setRemainInfo(remainInfo);
                            // showNow commits synchronously and can throw IllegalStateException
                            // once state is saved; the exception is logged and the offer is
                            // dropped.
                            try {
                                if (!activity.getSupportFragmentManager().isDestroyed()) {
                                    remainDialog.showNow(activity.getSupportFragmentManager(), remainTag);
                                }
                            } catch (Exception e) {
                                com.tormelin.commonlib.utils.Log.s(e);
                            }
                        }

                        // A type of exactly 1 uses the generic two-button dialog instead; a type
                        // of 0 or below shows nothing.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && remainInfo.type == 1) {
                            DialogUtil dialogUtil = new DialogUtil(activity, R.string.pay_stay_title3, R.string.pay_stay_cancle, R.string.pay_stay_button3, R.string.pay_stay_button2);
                            dialogUtil.show();
                            dialogUtil.hideTip();
                            dialogUtil.setCloseVisibility(true, false);
                            dialogUtil.setClickListener(new DialogUtil.ClickListenerInterface() {
                                @Override
                                public void onButton1Click() {
                                    String nike = ResourceExtractor.getString2(R.string.server_nike);
                                    String ndTemplate = "ndaction:readmsg(userid=%s&nick=%s&headurl=%s&headFrameUrl=%s)";
                                    // Fills the four placeholders in order: the fixed user id, the
                                    // nickname resource, the URL-encoded header URL and an empty
                                    // frame URL.
                                    String nd = String.format(ndTemplate, "37535164", nike, URLEncoder.encode(ResourceExtractor.getString2(R.string.an_header_url)), "");
                                    if (activity != null) {
                                        activity.executeNdAction(nd);
                                    }
                                }

                                @Override
                                public void onButton2Click(boolean open) {
                                    // Passing null makes executeRechargeAction take the order id
                                    // from viewModel.couponId.
                                    executeRechargeAction(null);
                                }
                            });
                        }
                    }
                } else {
                    Log.d("should not show dialog ,when requesting pay");
                }
            }
        });
    }

    /**
     * Numeric fields go through parseIntSafe, so empty or malformed values become 0 instead of
     * throwing; for example, a window type of "3" gives 3 and "x" gives 0.
     */
    private void executeRechargeAction(Response_3709 shopCouponInfo) {
        // Set on a static field before the action runs, so any later pay code that reads
        // tempPageSource sees "retain".
        PayParameterData.tempPageSource = "retain";
        String orderId = "";
        // Only type 2 offers use their own ticket, so a ticketId of 1024 becomes the order id
        // "1024"; every other case falls back to the coupon id held in the view model.
        if (shopCouponInfo != null && shopCouponInfo.type == 2) {
            orderId = shopCouponInfo.ticketId + "";
        } else {
            orderId = viewModel.couponId;
        }
        String rechargeWindowTypeStr = viewModel.rechargeWindowType;

        int rechargeWindType = parseIntSafe(rechargeWindowTypeStr);
        int defaultPayType = parseIntSafe(viewModel.defaultPayType);
        int defaultChargeId = parseIntSafe(viewModel.defaultChargeId);

        String ndAction = RechargeNdActionHelper.recharge(rechargeWindType, defaultPayType, defaultChargeId, viewModel.shopItemId,
                viewModel.itemId, orderId, viewModel.configId, viewModel.customData);
        if (activityRef.get() != null) {
            activityRef.get().executeNdAction(ndAction);
        }
    }

    private void startPayFromRemain(String configId, String money, String couponId, String itemId, String shopItemId,
                                    String payCode, String pageSource, String customData) {
        // Parameters are saved before the offer request whose result the observer handles.
        viewModel.savePayParams(configId, money, couponId, itemId, shopItemId, payCode, customData);
        viewModel.loadPayRemainInfo(money, couponId, pageSource);
    }

    /**
     * 阅读器中隐藏rechargeRemain
     *
     * @param view
     */
    public static void hideRemainInReader(View view) {
        Activity activity = AndroidCompatUtils.getActivity(view);
        if (activity instanceof TextViewerActivity) {
            ((TextViewerActivity) activity).setRechargeWorking(false);
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text and for values outside the int range, such as
     * "2147483648".
     */
    public static int parseIntSafe(String windowType) {
        if (StringUtil.isEmpty(windowType)) {
            return 0;
        }
        try {
            return Integer.parseInt(windowType);
        } catch (Throwable e) {
        }
        return 0;
    }

    public void handlePayResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == RouterConstants.PAY_REQUEST_CODE) {
            // A set flag swallows exactly one pay result and then clears itself.
            if (remainWorkDisabled) {
                remainWorkDisabled = false;
                return;
            }
            // Any other result code, or missing data, leaves lastPayTime unchanged and loads
            // nothing.
            if (resultCode == RouterConstants.PUSH_REQUEST_CODE) {
                if (data != null) {
                    String configId = data.getStringExtra("configId");
                    String money = data.getStringExtra("money");
                    String shopItemId = data.getStringExtra("shopItemId");
                    String couponId = data.getStringExtra("couponId");
                    String itemId = data.getStringExtra("itemId");
                    String payCode = data.getStringExtra("pay_code");
                    String pageSource = data.getStringExtra("page_source");
                    String customData = data.getStringExtra("custom_data");
                    // Stamped before the request, so the observer's time check can pass when the
                    // offer arrives.
                    lastPayTime = SystemClock.elapsedRealtime();
                    startPayFromRemain(configId, money, couponId, itemId, shopItemId, payCode, pageSource, customData);
                }
            }
        }
    }

    /**
     * Afterwards the helper has no dialog, so later offers above type 1 are skipped; the type 1
     * dialog path is unaffected.
     */
    public void dismissRemainDialog() {
        if (remainDialog != null) {
            remainDialog.dismissSafely();
            remainDialog = null;
        }
    }

    /**
     * 临时停用remain功能，主要是充值入口页的场景
     *
     * @param remainWorkDisable
     */
    public void setRemainWorkDisabled(boolean remainWorkDisable) {
        remainWorkDisabled = remainWorkDisable;
    }

    /**
     * Does not touch lastPayTime, so its result shows a dialog only if a pay result was handled
     * earlier and the time check passes.
     */
    public void requestRemain(String bookId, String paySource) {
        viewModel.loadRemainInfo(bookId, paySource);
    }
}
