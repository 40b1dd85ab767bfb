/*
 * Parses an offer JSON into a bundle or coin payload and shows it in a dialog fragment built
 * around BundleAndCoinHolder. show acts only on an activity that is neither destroyed nor
 * finishing. It creates the fragment through DialogFragmentHelper under the tag bundle_dialog, not
 * cancelable by outside touches and with width ratio 0.9. The close icon, or any update from
 * GoogleRechargeObservable, dismisses it. Each dismissal sends message 0 to the caller's handler
 * if that handler is still reachable. The fragment observes recharges from onCreate until
 * onDestroy.
 */
package com.tormelin.bookread.bundle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述：礼包与金币档位弹窗
 */
public class BundleDialog extends BaseDialogFragmentWithViewHolder<ShelfPopBundleAndCoinData, BundleAndCoinHolder> {

    public static void show(BaseActivity activity, String scene, boolean isBundle, String trackPosition,NdActionHandler handler){
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                ShelfPopBundleAndCoinData returnData = new ShelfPopBundleAndCoinData();
                // If parsing throws, the error is dropped, the payload keeps neither part, and
                // show goes on with it.
                try {
                    if(isBundle){
                        ChargeAlertBundleData bundleData = JSON.parseObject(scene, ChargeAlertBundleData.class);
                        // For a bundle, the first pay method is applied to the card at once,
                        // matching the method that updatePayWay preselects when more than one
                        // exists.
                        if(bundleData.payInfoList != null && !bundleData.payInfoList.isEmpty()){
                            bundleData.item = CoinDataHelper.applyPayInfoToCard(bundleData.payInfoList.get(0),bundleData.item);
                        }
                        returnData.bundleData = bundleData;
                    }else{
                        returnData.coinData = JSON.parseObject(scene, ChargeAlertCoinData.class);
                    }
                } catch (Exception e) {
                }

                // The dismiss listener and close click reach the handler and fragment only through
                // weak references. A cleared reference just skips that step.
                WeakReference<NdActionHandler> handlerRef=new WeakReference<>(handler);
                DialogFragmentHelper.showDialog(activity, new DialogFragmentHelper.DialogFragmentCreator() {
                    @Nullable
                    @Override
                    public DialogFragment create(@Nullable FragmentActivity context) {
                        BundleDialog bundleReturnDialog1 = new BundleDialog();
                        bundleReturnDialog1.setCanceledOnTouchOutside(false);
                        bundleReturnDialog1.setWidthRatio(0.9f);
                        bundleReturnDialog1.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Sends message 0 on every dismissal, whether it came from the
                                // close icon or a recharge update.
                                Handler ndActionHandler = handlerRef.get();
                                if (ndActionHandler != null) {
                                    ndActionHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        WeakReference<BundleDialog> dialogRef = new WeakReference<>(bundleReturnDialog1);
                        // The holder gets the context passed to create, not the activity given to
                        // show.
                        BundleAndCoinHolder bundleAndCoinHolder1 = new BundleAndCoinHolder(context);
                        bundleAndCoinHolder1.setCloseListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                BundleDialog bundleHomeDialog = dialogRef.get();
                                if (bundleHomeDialog != null) {
                                    bundleHomeDialog.dismissAllowingStateLoss();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        bundleAndCoinHolder1.setTrackPosition(trackPosition);
                        // Data is bound before the holder is attached to the fragment.
                        bundleAndCoinHolder1.bindData(returnData);
                        bundleReturnDialog1.setViewHolder(bundleAndCoinHolder1);

                        return bundleReturnDialog1;
                    }
                },"bundle_dialog");
            }
        }catch (Exception e){
            Log.printException(e);
        }
    }

    /**
     * Dismisses on any update from the recharge observable and ignores its arguments.
     */
    Observer dismissObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // 充值回调 支付回调
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone in onDestroy, where the observer is removed and then set to
        // null.
        GoogleRechargeObservable.getInstance().addObserver(dismissObserver);
    }

    @Override
    public void onDestroy() {
        GoogleRechargeObservable.getInstance().deleteObserver(dismissObserver);
        dismissObserver = null;
        super.onDestroy();
    }

}
