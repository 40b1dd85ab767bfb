/*
 * Shows activity countdowns and reports their first exposure to the server in batches.
 * addExposeData queues a countdown view with its ActiveData in the shared static exposeList and
 * restarts a one-second timer on FrameLibConst.mainHandler; when it fires, flushExposeData sends
 * the cost keys of all queued entries in a single request (code 3720). On a successful reply each
 * entry whose view is still alive gets a local end time and a running countdown, and later
 * bindCountDown calls tick from that time.
 */
package com.tormelin.common;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.Exposable;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActiveExposeHelper {

    /**
     * Shared queue filled by addExposeData and drained in full by each flush; views are held only
     * through weak references, so queued entries don't keep them alive.
     */
    public static List<ExposeCallBackData> exposeList = new ArrayList<>();

    public static class ExposeCallBackData {
        WeakReference<CustomCountDowView> countDownRef;
        ActiveData activeData;
    }

    public static void updateLocalActive(ActiveData activeData, long fileCreateTime) {
        if (activeData != null) {
            activeData.updateLocal(fileCreateTime);
        }
    }

    public static void bindCountDown(ActiveData activeData, CustomCountDowView count_down) {

        if (count_down == null)
            return;

        if (activeData == null) {
            count_down.setVisibility(View.GONE);
            return;
        }

        count_down.stopCountDown();
        // Before exposure is reported, the view gets the server's remaining time through showTime
        // (seconds times 1000, e.g. 90 becomes 90000 ms) without a countdown being started;
        // otherwise the countdown is driven by localActEndTime.
        if(activeData.needExpose && activeData.getActLeftTime() > 0){
            count_down.showTime(activeData.getActLeftTime() * 1000L);
            count_down.setVisibility(View.VISIBLE);
        }else{
            updateCountDown(activeData, count_down);
        }
    }

    private static void updateCountDown(ActiveData activeData, CustomCountDowView count_down) {
        long deltaTime = activeData.localActEndTime - System.currentTimeMillis();
        // One second or less left hides the view: an end time 1500 ms away shows the view and
        // starts the countdown, while one 800 ms away or already past hides it.
        boolean bindSuc = deltaTime > 1000L;

        count_down.setVisibility(bindSuc ? View.VISIBLE : View.GONE);
        if (bindSuc) {
            count_down.startCountDown(deltaTime);
        }
    }


    /**
     * 添加需要上报列表
     */
    public static void addExposeData(ActiveData activeData, CustomCountDowView count_down) {

        if (count_down == null)
            return;

        if (activeData == null) {
            count_down.setVisibility(View.GONE);
            return;
        }

        // Only activities still awaiting exposure with time left are queued; reported or expired
        // ones are not sent again.
        if (!activeData.needExpose || activeData.getActLeftTime() <= 0) {
            return;
        }

        ExposeCallBackData exposeCallBackData = new ExposeCallBackData();
        exposeCallBackData.activeData = activeData;
        exposeCallBackData.countDownRef = new WeakReference<>(count_down);
        exposeList.add(exposeCallBackData);
        scheduleFlush();
    }

    public static void exposePagerItems(ViewPager2 pager2, int currentItem) {
        if (pager2 == null) {
            return;
        }

        final WeakReference<ViewPager2> viewRef = new WeakReference<>(pager2);
        // The lookup is deferred through FrameUtils.runOnViewIdle and holds the pager weakly, so a
        // pager collected in between is skipped. The pager's first child is taken as its internal
        // RecyclerView, and the current page plus both neighbours are exposed; a position with no
        // bound holder, such as -1, fails the instanceof check and is skipped.
        FrameUtils.runOnViewIdle(pager2, new Runnable() {
            @Override
            public void run() {
                ViewPager2 viewPager2 = viewRef.get();
                if (viewPager2 == null) {
                    return;
                }
                if (viewPager2.getChildCount() == 0) {
                    return;
                }
                View innerView = viewPager2.getChildAt(0);
                if (innerView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) innerView;

                    exposeViewHolderAt(recyclerView, currentItem);
                    exposeViewHolderAt(recyclerView, currentItem - 1);
                    exposeViewHolderAt(recyclerView, currentItem + 1);
                }
            }
        });
    }

    private static void exposeViewHolderAt(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder viewHolder = null;

        try {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewHolder instanceof Exposable) {
            ((Exposable) viewHolder).expose();
        }
    }

    public static Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            runFlush();
        }
    };

    private static void scheduleFlush() {
        // Removing the pending runnable before posting debounces the flush: each new entry pushes
        // it back by a second, so a burst of additions ends in one request.
        FrameLibConst.mainHandler.removeCallbacks(flushRunnable);
        FrameLibConst.mainHandler.postDelayed(flushRunnable, 1000);
    }

    static void runFlush() {
        flushExposeData();
    }

    @MainThread
    private static void flushExposeData() {
        // The queue is copied and cleared up front, so entries added while the request is in
        // flight go into the next batch; nothing is put back on error.
        final List<ExposeCallBackData> snapshot = new ArrayList<>();
        snapshot.addAll(exposeList);
        exposeList.clear();
        StringBuilder builder = new StringBuilder();

        for (ExposeCallBackData exposeData : snapshot) {
            if (exposeData == null || exposeData.activeData == null || exposeData.countDownRef == null) {
                continue;
            }
            WeakReference<CustomCountDowView> weakReference = exposeData.countDownRef;
            if (weakReference.get() == null) {
                continue;
            }

            // Keys are joined with a trailing comma, e.g. "k1,k2,"; if no entry has a live view
            // the string is empty and no request is made.
            builder.append(exposeData.activeData.costKey);
            builder.append(",");
        }

        String costKeyStr = builder.toString();

        if (TextUtils.isEmpty(costKeyStr)) {
            return;
        }

        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("CostKeys", costKeyStr);
        String requestUrl = urlCreator.buildSignedUrl(3720);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).requestCode(3720).url(requestUrl).silent(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {
                if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {

                    for (ExposeCallBackData exposeData : snapshot) {
                        WeakReference<CustomCountDowView> weakReference = exposeData.countDownRef;
                        if (weakReference == null) {
                            continue;
                        }
                        CustomCountDowView countDownView = weakReference.get();
                        if (countDownView == null) {
                            continue;
                        }
                        ActiveData activeData = exposeData.activeData;
                        if (activeData == null) {
                            return;
                        }

                        // The local end time is now plus the remaining seconds in milliseconds,
                        // and needExpose is cleared so bindCountDown and addExposeData treat the
                        // activity as reported.
                        activeData.localActEndTime = (activeData.getActLeftTime() * 1000L) + System.currentTimeMillis();
                        activeData.needExpose = false;
                        ChapterPreviewHelper.saveCacheTime();
                        updateCountDown(exposeData.activeData, countDownView);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
            }
        }).request();
    }

}
