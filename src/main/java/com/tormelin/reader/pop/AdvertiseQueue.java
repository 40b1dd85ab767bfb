/*
 * Coordinates the startup popups for MainActivity through static state: an ad popup, a charge
 * action or a coupon popup. init starts a worker that waits on a two-count latch. preloadAd counts
 * it down once the ad image is cached or skipped, and onCouponsLoaded counts it down once coupons
 * arrive; the worker then asks the view model to react. showPopups shows one of the three, in an
 * order set by stored counts and dates, and reports completion through IComplete. reset clears the
 * per-session state so that the next init builds a fresh latch.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.pay.data.CouponDataWrapper;
import com.tormelin.reader.viewmodel.MainViewModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class AdvertiseQueue {
    /**
     * One latch count per data source: the ad image preload and the coupon load.
     */
    private static int maxAdCount = 2;
    /**
     * Set once an ad or coupon popup is shown. It makes onPopupDismissed skip the view-model
     * refresh, and it stops showPopups from firing the listener itself.
     */
    private static boolean popShown;
    /**
     * Weak, so this static holder does not keep a finished activity alive.
     */
    private static WeakReference<MainActivity> activityRef;
    private static MainViewModel mainViewModel;
    private static Response_40034 popData;
    private static Action_500371 couponAction;
    public static boolean ready;
    public static boolean finished;
    /**
     * Created by init and cleared by reset. Countdowns made while it is null are lost, so init
     * must run before preloadAd and onCouponsLoaded for their countdowns to count.
     */
    private static CountDownLatch latch;
    private static AdvertisePop popWindow;
    private static IComplete completeListener;

    /**
     * Entries with a nonzero type are returned at once, without checking or recording today's
     * showing. Type-0 entries already shown today are skipped. The first remaining one is
     * returned, and it is recorded for today when needAdd is true. Example: [A type 0 shown today,
     * B type 0] returns B. An empty or fully skipped list gives null.
     */
    private static Response_40034.PopInfo pickPopInfo(ArrayList<Response_40034.PopInfo> popInfoList, boolean needAdd) {
        for (Response_40034.PopInfo popInfo : popInfoList) {
            if (popInfo.type != 0)
                return popInfo;
            if (SPUtils.getInstance().hasAdPopIdToday(popInfo.id) == 1) {
                continue;
            }
            if (needAdd) {
                SPUtils.getInstance().setAdPopIdTime(popInfo.id);
            }
            return popInfo;
        }
        return null;
    }

    public static void markReady() {
        // Sets ready only once; later calls return early.
        if (ready) {
            return;
        }
        ready = true;
    }

    public static void init(MainActivity activity, MainViewModel refreshViewModel) {
        activityRef = new WeakReference<>(activity);
        mainViewModel = refreshViewModel;
        // An existing latch is kept, so a second init before reset waits on the same latch and
        // earlier countdowns still count.
        if (latch == null) {
            latch = new CountDownLatch(maxAdCount);
        }

        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (latch != null) {
                    try {
                        // Blocks this worker until both counts arrive; only then is a refresh
                        // attempted.
                        latch.await();
                        refreshViewModel();
                    } catch (InterruptedException e) {
                        Log.printException(e);
                    }
                }
            }
        });
    }

    private static void tryRefreshViewModel() {
        // Every condition must hold. A backgrounded or collected activity, or a missing view
        // model, makes this a no-op.
        if (activityRef != null && activityRef.get() != null && activityRef.get().isForeground() && mainViewModel != null) {
            mainViewModel.onAdvertiseReady();
        }
    }

    /**
     * Returns true only when this call dismissed a showing ad window.
     */
    public static boolean dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            return true;
        }

        return false;
    }

    public static void reset() {
        finished = false;
        mainViewModel = null;
        popData = null;
        latch = null;
        popWindow = null;
    }

    public static void onCouponsLoaded(Action_500371 action) {
        couponAction = action;
        if (latch != null) {
            // Counts the coupon side of the latch even when the action carries no coupons.
            latch.countDown();
        }
    }


    public static void preloadAd(Activity activity, Response_40034 data) {
        popData = data;
        // Having nothing to preload still counts down, so the waiting worker is not held up by an
        // empty response.
        if (popData == null || popData.popInfoList == null || popData.popInfoList.isEmpty()) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }

        // Picks without recording, so preloading does not use up the entry's daily showing;
        // showPopups records it later.
        final Response_40034.PopInfo popInfo = pickPopInfo(popData.popInfoList, false);

        if (popInfo == null || TextUtils.isEmpty(popInfo.imgSrc)) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }

        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String imagePath = getImageCachePath(popInfo);
                imagePath = Utils.stripInvalidFileChars(imagePath);
                // Downloads only when not cached, blocking this worker, so the latch is counted
                // down after the download has finished, whatever its result.
                if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).exists()) {
                    HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class)
                            .url(popInfo.imgSrc)
                            .filePath(imagePath)
                            .forceRefresh(true)
                            .sync(true)
                            .download();
                }
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public static void showPopups(Activity activity) {
        // A dead or finishing activity returns without notifying the listener.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        UserInfoData user = UserManager.getInstance().getUserInfo();
        // Teen mode shows nothing but still tells the listener the flow is done.
        if (user != null && user.isEnableTeenMode()) {
            if (completeListener != null) {
                completeListener.onDismiss();
            }
            return;
        }

        final boolean shouldShowCoupon = shouldShowCoupon();

        if (popData == null) {
            // With no ad response, all stored ad-showing records are cleared.
            SPUtils.getInstance().clearAdPopIdTime();
        } else {
            final boolean hasAd = popData != null
                    && popData.popInfoList != null
                    && !popData.popInfoList.isEmpty();
            // Once the stored count of ad and charge showings reaches two, a pending coupon takes
            // precedence over the ad.
            if (SPUtils.getInstance().getAdPopCount() >= 2 && shouldShowCoupon) {
                // 不展示广告，转弹券弹窗
            } else if (hasAd) {
                // When no entry is eligible, this branch falls through to the coupon pop below.
                final Response_40034.PopInfo popInfo = pickAndMarkPopInfo(popData.popInfoList);

                if (popInfo != null) {
                    popShown = true;
                    // On dismiss the window reference is dropped, so dismissPop returns false
                    // afterwards; then completion is signalled.
                    popWindow = new AdvertisePop(activity) {
                        @Override
                        protected void onPopupDismissed() {
                            super.onPopupDismissed();
                            popWindow = null;
                            if (completeListener != null) {
                                completeListener.onDismiss();
                            }
                        }
                    };
                    // show() comes before show(popInfo), so the window is up while the image
                    // loads.
                    popWindow.show();
                    popWindow.show(popInfo);
                    // Each ad showing and each charge action adds to the count checked above.
                    SPUtils.getInstance().incrementAdPopCount();
                    return;
                }
            } else if (!TextUtils.isEmpty(popData.chargeNdaction)) {
                // The listener fires when the action handler receives a message, not when this
                // call returns. popShown stays unset on this path.
                ActionFactory.startActionWithHandler(activity, popData.chargeNdaction, new NdActionHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (completeListener != null) {
                            completeListener.onDismiss();
                        }
                    }
                });
                SPUtils.getInstance().incrementAdPopCount();
                return;
            }
        }

        // shouldShowCoupon already requires effective coupons; the repeated check keeps the loop
        // below working on a non-null list.
        if (shouldShowCoupon && hasEffectiveCoupons()) {
            popShown = true;

            CouponPop couponPop = new CouponPop(activity) {
                @Override
                protected void onPopupDismissed() {
                    super.onPopupDismissed();
                    if (completeListener != null) {
                        completeListener.onDismiss();
                    }
                }
            };
            couponPop.show();

            // Only the coupon is filled in; selected, used and available stay false.
            ArrayList<CouponDataWrapper> list = new ArrayList<>();
            for (CouponsData item : couponAction.effectiveCoupons) {
                CouponDataWrapper wrapper = new CouponDataWrapper();
                wrapper.coupon = item;
                list.add(wrapper);
            }
            couponPop.setCouponList(list);
            // Recording today makes shouldShowCoupon false for the rest of the day; the maximum
            // coupon id is saved alongside it.
            SPUtils.getInstance().setCouponDateToday();
            SPUtils.getInstance().saveCouponMax(couponAction.maxId);
        }

        // Fires completion when nothing was shown, so the caller is not left waiting for a
        // dismissal that never comes.
        if (!popShown) {
            if (completeListener != null) {
                completeListener.onDismiss();
            }
        }
    }

    /**
     * Refreshes the view model only when no popup has been shown.
     */
    public static void onPopupDismissed() {
        if (popShown)
            return;
        refreshViewModel();
    }

    static void refreshViewModel() {
        tryRefreshViewModel();
    }

    private static boolean shouldShowCoupon() {
        return !SPUtils.getInstance().isCouponDateToday() && hasEffectiveCoupons();
    }

    private static Response_40034.PopInfo pickAndMarkPopInfo(ArrayList<Response_40034.PopInfo> popInfoList) {
        return pickPopInfo(popInfoList, true);
    }

    public static String getImageCachePath(Response_40034.PopInfo popInfo) {
        // The file name is the hash of the image URL, so preload and display agree on the path;
        // for example, a hash of -42 gives /temp/-42.dat. imgSrc must be non-null.
        return StorageUtils.getWritablePath(StringUtils.format("/temp/%1$s.dat", popInfo.imgSrc.hashCode()));
    }

    private static boolean hasEffectiveCoupons() {
        return couponAction != null &&
                couponAction.effectiveCoupons != null &&
                !couponAction.effectiveCoupons.isEmpty();
    }

    public static void setCompleteListener(IComplete completeListener) {
        AdvertiseQueue.completeListener = completeListener;
    }

    /**
     * Signalled when the popup flow ends: a popup is dismissed, a charge action is handled, teen
     * mode is on, or nothing was shown.
     */
    public interface IComplete {
        void onDismiss();
    }

}
