package com.tormelin.bookread.bundle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.commonlib.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.inflate.DialogViewStubHolder;

import java.util.Observable;
import java.util.Observer;

/**
 * The SVIP offer shown when the reader leaves a book (400265's tagChargeInfo.svipItem): a
 * recharge is told as onRecharged, closing it as onClosed.
 */
public class ExitVipReadDialog extends BaseDialogFragmentWithViewHolder<ChargeAlertVipData, BundleDialog2ViewHolder> {

    private static final String TAG = "exit_vip_read_dialog";

    private ExitReadingPopupWindow.Listener listener;

    private final Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (listener != null) {
                listener.onRecharged();
            }
        }
    };

    /** Made at once (callers may be off the UI thread) and shown on the UI thread. */
    public static BaseDialogFragment showDialog(FragmentActivity activity, ExitReadingPopupWindow.Listener listener,
                                                ReturnRecommend400265 data) {
        ExitVipReadDialog dialog = new ExitVipReadDialog();
        dialog.listener = listener;
        FrameUtils.postToIdle(new Runnable() {
            @Override
            public void run() {
                DialogFragmentHelper.showDialog(activity, dialog, new DialogFragmentHelper.DialogFragmentUpdater<ExitVipReadDialog>() {
                    @Override
                    public void update(@NonNull FragmentActivity activity, @NonNull ExitVipReadDialog dialogFragment) {
                        BundleDialog2ViewHolder holder = new BundleDialog2ViewHolder(activity);
                        ChargeAlertVipData vipData = new ChargeAlertVipData();
                        vipData.item = data.svipItem;
                        vipData.payInfoList = data.payInfoList;
                        vipData.paySource = data.paySource;
                        vipData.trackPosition = data.trackPosition;
                        holder.setTrackPosition(data.trackPosition);
                        holder.bindData(vipData);
                        holder.setOnCloseListener(new DialogViewStubHolder.OnCloseListener() {
                            @Override
                            public void onClose() {
                                dialogFragment.dismissAllowingStateLoss();
                                listener.onClosed();
                            }
                        });
                        dialogFragment.setViewHolder(holder);
                        dialogFragment.setCanceledOnTouchOutside(false);
                    }
                }, TAG);
            }
        });
        return dialog;
    }

    public static void dismissDialog(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof ExitVipReadDialog) {
            ((ExitVipReadDialog) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    @Override
    public void onDestroy() {
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        super.onDestroy();
    }
}
