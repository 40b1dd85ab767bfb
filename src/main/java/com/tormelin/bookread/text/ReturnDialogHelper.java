/*
 * Decides what appears when the reader leaves the text viewer: a buy-now charge dialog, a VIP exit
 * dialog, an exit popup, or nothing, in which case the exit listener runs directly. The created
 * popup or dialog fragment is kept in two fields so callers can ask whether one is showing or
 * exists, and can dismiss them. The buy-now dialog is shown at once. The other cases are worked
 * out on an executor thread, which may read a cached response file, and the result is then posted
 * back for display. A response given to setPushResponse before showReturnDialog takes precedence
 * over that cache.
 */
package com.tormelin.bookread.text;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.bookread.bundle.ExitVipReadDialog;
import com.tormelin.bookread.returnpush.ReturnPushDataHelper;
import com.tormelin.bookread.text.textpanel.ChargeBuyNowCallBack;
import com.tormelin.bookread.text.textpanel.ChargeBuyNowDialog;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.dialog.BaseDialogFragment;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.net.utils.ExecutorUtil;

import java.lang.ref.WeakReference;

public class ReturnDialogHelper {


    /**
     * Holds the popup built on the background path; null when none was built or after
     * dismissReturnPopups.
     */
    private DownUpPopupWindow popupWindow;
    /**
     * Set for either the buy-now dialog or the VIP exit dialog.
     */
    private BaseDialogFragment dialogFragment;

    /**
     * A fragment whose dialog has not been created yet counts as not showing.
     */
    public boolean isAnyShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * Checks existence rather than visibility: any stored fragment counts, but a popup counts only
     * if it is an ExitReadingPopupWindow2, so a plain ExitReadingPopupWindow gives false.
     */
    public boolean hasExitPopup() {
        if (dialogFragment != null) {
            return true;
        }
        if (popupWindow instanceof ExitReadingPopupWindow2) {
            return true;
        }

        return false;
    }

    /**
     * Clears both fields, so hasExitPopup returns false afterwards.
     */
    public void dismissReturnPopups(TextViewerActivity activity) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        ExitVipReadDialog.dismissDialog(activity);
        dialogFragment = null;
    }

    public void showReturnDialog(TextViewerActivity activity, String bookId, boolean hasPreview, boolean shouldLockVip, boolean hasReturnPush,
                                 ReturnPushDataHelper returnPushDataHelper,
                                 ExitReadingPopupWindow.Listener callback) {
        // Without push data nothing is shown and the callback is never invoked.
        if(returnPushDataHelper == null) {
            return;
        }
        boolean hasBuyNow = returnPushDataHelper.pushData != null && returnPushDataHelper.pushData.hasBuyNow;
        // Tag charge info is used only when pushData.isShow is true.
        ReturnRecommend400265 tagChargeInfo = returnPushDataHelper.pushData != null && returnPushDataHelper.pushData.isShow ? returnPushDataHelper.pushData.tagChargeInfo : null;
        // Example: hasBuyNow true with buyNowBackPop present but shouldLockVip true leads to the
        // else branch.
        boolean showBuyNow = hasBuyNow && returnPushDataHelper.bookPushData != null && returnPushDataHelper.bookPushData.buyNowBackPop != null && !shouldLockVip;
        if (showBuyNow) {
            //充值档位弹窗
            ChargeBuyNowDialog dialog = new ChargeBuyNowDialog();

            ChargeBuyNowCallBack callBack = new ChargeBuyNowCallBack() {
                @Override
                public void onRechargeResult(GoogleRechargeObservable.GoogleResult result) {
                    // Recharge results are handed back to the activity for handling.
                    if (activity != null) {
                        activity.onGoogleRechargeResult(result);
                    }
                }

                @Override
                public void onCancel() {

                }
            };

            DialogFragmentHelper.showDialog(activity, dialog, new DialogFragmentHelper.DialogFragmentUpdater<ChargeBuyNowDialog>() {
                @Override
                public void update(@NonNull FragmentActivity activity, @NonNull ChargeBuyNowDialog dialogFragment) {
                    // The view holder is built with the activity the helper passes in and bound to
                    // buyNowBackPop.
                    ChargeBuyNowDialog.DialogViewHolder holder = new ChargeBuyNowDialog.DialogViewHolder(activity);
                    holder.bindData(returnPushDataHelper.bookPushData.buyNowBackPop);
                    holder.setCallBack(callBack);
                    holder.setCloseListener(new ChargeBuyNowDialog.CloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the buy-now dialog counts as leaving, so the exit listener
                            // runs.
                            callback.onExit();
                        }
                    });
                    dialogFragment.setViewHolder(holder);
                }
            }, "chargeBuyNow");
            // Stored so hasExitPopup reports true and dismissReturnPopups clears it.
            dialogFragment = dialog;
        } else {

            // Weak references keep the queued task from holding the activity or listener; if
            // either is gone the task stops and shows nothing.
            WeakReference<ExitReadingPopupWindow.Listener> listenerRef = new WeakReference<>(callback);
            WeakReference<TextViewerActivity> activityRef = new WeakReference<>(activity);
            ExecutorUtil.getExecutor().execute(new Runnable() { // 读取文件
                @Override
                public void run() {
                    TextViewerActivity activity = activityRef.get();
                    // 界面销毁
                    if (activity == null) {
                        return;
                    }
                    ExitReadingPopupWindow.Listener listener = listenerRef.get();
                    // 界面销毁
                    if (listener == null) {
                        return;
                    }

                    // The tag charge offer applies only with a preview, no VIP lock, info present
                    // and a timestamp still in the future; an expired offer falls through to the
                    // checks below.
                    if (hasPreview && !shouldLockVip && tagChargeInfo != null && UTCTimeExchange.isFutureTimestamp(tagChargeInfo.utcDateTimeStamp)) {
                        // 推荐标档锁
                        AnalyticsSa.reportExposureByTrackJson(tagChargeInfo.trackPosition, null);
                        if (tagChargeInfo.svipItem != null) {
                            // With a VIP item the VIP exit dialog is shown immediately and the
                            // task ends, so the posted show-or-exit step never runs.
                            dialogFragment = ExitVipReadDialog.showDialog(activity, listener, tagChargeInfo);
                            return;
                        }
                        // Without a VIP item, a second-style popup is built for the posted step to
                        // show.
                        popupWindow = new ExitReadingPopupWindow2(activity, bookId, callback, tagChargeInfo);
                    }

                    // The fallback return push is tried only when no popup exists yet and there is
                    // neither a preview nor return-push data.
                    if (popupWindow == null && !hasPreview && !hasReturnPush) {

                        // The format gives the path "/temp/500431.dat" under the writable storage
                        // root.
                        BaseData<Response_500431> r = HttpCacheHelper.Companion.newBuilder().responseClass(Response_500431.class).filePath(StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", Integer.valueOf(500431)))).load();

                        Response_500431.ReturnPush push = null;
                        // A response set through setPushResponse wins; the cache file is consulted
                        // only when none was set.
                        if (pushResponse != null) {
                            push = pushResponse.returnPush;
                        } else if (r != null && r.get() != null) {
                            push = r.get().returnPush;
                        }

                        ExitReadingPopupWindow pw = null;

                        if (push != null && push.isShow) {
                            // If the popup constructor throws, onExit is posted so the reader can
                            // still leave, and the show step is skipped.
                            try {
                                pw = new ExitReadingPopupWindow(activity, bookId, push, listener);
                                popupWindow = pw;
                            } catch (Throwable e) {
                                FrameUtils.postToIdle(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onExit();
                                    }
                                });
                                return;
                            }
                        }
                    }

                    // When the activity is finishing or destroyed, neither a popup nor onExit is
                    // posted.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // 切换到UI线程
                    FrameUtils.postToIdle(new Runnable() {
                        @Override
                        public void run() {
                            // Either shows the built popup or, when none was built, calls onExit
                            // so leaving is never blocked.
                            if (popupWindow != null) {
                                popupWindow.show();
                            } else {
                                listener.onExit();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Prepared return-push response; null means the cached file is read instead.
     */
    private Response_500431 pushResponse;

    /**
     * Takes effect only if set before the background task of showReturnDialog reads it.
     */
    public void setPushResponse(Response_500431 pushResponse) {
        this.pushResponse = pushResponse;
    }
}
