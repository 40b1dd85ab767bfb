/*
 * Runs one repair pass over Google Play purchases and locally stored orders, then stops the
 * service. A start command begins a flow numbered by a generation; each stage runs as a task on a
 * single worker thread, and every task and billing callback checks that its generation is still
 * the active one, so work from a stopped or replaced flow does nothing. The flow connects the
 * BillingClient, optionally refreshes local prices, then queries in-app and subscription purchases
 * and consumes or acknowledges them. It then deletes pending local orders Play no longer lists,
 * retries the remaining local orders and commits completed orders to the server. Each per-item
 * billing or server call is wrapped in a RepairOperation, whose single completion, timeout or
 * failure moves on to the next item, while a main-thread handler holds the 60-second overall limit
 * and the per-operation timers and retries.
 */
package com.fenberen.pay.google.billing.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.google.billing.ConverterUtils;
import com.fenberen.pay.google.billing.PlayBillingManager;
import com.fenberen.pay.google.billing.Security;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.common.AbstractService;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.commonlib.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

////修复订单、自补订单
public class FixOrderService extends AbstractService<IBinder> implements GooglePayReporter {

    private static final String TAG = "FixOrderService";
    /**
     * Message code handled by FixOrderServiceHandler; beginFlow sends it with a 60-second delay,
     * and when it fires the flow is stopped with TIMEOUT whatever stage it has reached.
     */
    private static final int MSG_TOO_LONG = 100;
    /**
     * Budget for one RepairOperation, armed once in start(). Retries do not re-arm it, so the
     * first call and all of its retries share the same 10 seconds.
     */
    private static final long OPERATION_TIMEOUT_MILLIS = 10_000L;
    /**
     * attempt starts at 0 and canRetry() allows another try while attempt < 3. A query-sourced
     * billing call can therefore run at most four times: attempts 0, 1, 2 and 3.
     */
    private static final int MAX_BILLING_RETRY_COUNT = 3;
    private static final long BILLING_RETRY_DELAY_MILLIS = 250L;
    /**
     * Values that CommitToBuyServerCallback passes into the "result" field: success() sends 0 and
     * cancel() sends -1. failed() forwards the server's own errorCode instead.
     */
    private static final int COMMIT_RESULT_SUCCESS = 0;
    private static final int COMMIT_RESULT_FAILED = -1;
    /**
     * Written to the "result" field of the report sent for each local order deleted by
     * removeUnownedLegacyOrders.
     */
    private static final String LEGACY_ORDER_NOT_OWNED = "legacy_order_not_owned";
    /**
     * The BillingClient builder needs a listener, but this flow reads purchases only through
     * queryPurchasesAsync, so updates delivered here are ignored.
     */
    private static final PurchasesUpdatedListener NO_OP_PURCHASES_UPDATED_LISTENER = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                       @Nullable List<Purchase> purchases) {
            // 修复流程不通过 PurchasesUpdatedListener 返回购买结果。
        }
    };

    /**
     * Volatile because it is read on the worker thread and in billing callbacks, and cleared in
     * onDestroy. Each user copies it into a local first, so a concurrent clear cannot turn into a
     * null dereference halfway through a call.
     */
    private volatile BillingClient mBillingClient;
    /**
     * Extras from the starting intent. "fixStartPosition" chooses whether prices are refreshed
     * first, and every key is copied into each analytics event.
     */
    Bundle startFixParams;
    /**
     * Created in onCreate, so it posts to the main thread. It carries the overall timeout, the
     * per-operation timers, the retries and the stop tasks. Once it is nulled,
     * RepairOperation.start completes at once.
     */
    private FixOrderServiceHandler handler;
    /**
     * Set by beginFlow and cleared by stopFlow. startFix returns early while it is true, so a
     * second start command during a flow is dropped together with its extras.
     */
    private volatile boolean fixing = false;

    /**
     * Incremented both when a flow begins and when it stops, so a generation is never reused. For
     * example, begin gives 1, stop moves the counter to 2, and the next begin gives 3.
     */
    private final AtomicLong flowGeneration = new AtomicLong(0L);
    /**
     * 0 means no flow is active, and isFlowActive rejects generation 0 outright.
     */
    private volatile long activeFlowGeneration;
    /**
     * Purchase tokens returned by this flow's successful queries. beginFlow clears it before any
     * worker task is queued; after that only worker tasks touch it, and the single worker thread
     * runs them one at a time.
     */
    private final Set<String> ownedPurchaseTokens = new HashSet<>();
    /**
     * Both flags must be true before removeUnownedLegacyOrders deletes anything. A failed query,
     * or a subscription query skipped because the feature is unsupported, leaves one false and
     * turns deletion off for the whole flow.
     */
    private boolean inAppOwnedQuerySucceeded;
    private boolean subOwnedQuerySucceeded;

    /**
     * Guards creating and swapping fixWorkerExecutor, which startFixWorkerExecutor and
     * stopFixWorkerExecutor may call from different threads.
     */
    private final Object fixWorkerLock = new Object();
    private static final long FIX_WORKER_KEEP_ALIVE_MILLIS = 30_000L;
    /**
     * Bounded queue used with AbortPolicy. While the worker is busy, a task beyond 32 waiting ones
     * throws RejectedExecutionException, and runOnFixWorker then stops the flow.
     */
    private static final int FIX_WORK_QUEUE_CAPACITY = 32;
    private static final ThreadFactory FIX_WORKER_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicLong threadId = new AtomicLong(0L);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "FixOrderService-worker-" + threadId.incrementAndGet());
        }
    };
    /**
     * Volatile so runOnFixWorker can read it without taking fixWorkerLock; it is null between
     * flows.
     */
    private volatile ThreadPoolExecutor fixWorkerExecutor;

    @Override
    protected IBinder createBinder() {
        return null;
    }

    /**
     * Stages in the order a normal flow reaches them; dispatchStage maps each one to its method.
     */
    private enum RepairStage {
        SEARCH_IN_APP,
        PROCESS_IN_APP,
        SEARCH_SUBSCRIPTION,
        PROCESS_SUBSCRIPTION,
        REPAIR_LOCAL_ORDERS
    }

    /**
     * The service arrives as an argument, so FixWorkerTask can hold the service only weakly and
     * look it up when the task runs.
     */
    private interface FixWorkerWork {
        void run(FixOrderService service);
    }

    /**
     * Of these values only DESTROYED changes what stopFlow does, by skipping stopSelf; the others
     * just name the caller's cause.
     */
    private enum StopReason {
        COMPLETED,
        TIMEOUT,
        BILLING_SETUP_FAILED,
        BILLING_DISCONNECTED,
        WORKER_REJECTED,
        DESTROYED
    }

    /**
     * Builds the client with pending purchases enabled for one-time products. No connection is
     * opened here; connectToPlayBillingService opens it when a flow starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();

        mBillingClient = BillingClient
                .newBuilder(this.getApplicationContext())
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(NO_OP_PURCHASES_UPDATED_LISTENER)
                .build();

        handler = new FixOrderServiceHandler(this);
    }

    /**
     * 服务销毁时的调用
     */
    @Override
    public void onDestroy() {
        // The flow is stopped before the client is torn down, so worker tasks and callbacks
        // already see it as inactive. The field is nulled before client.endConnection(), so other readers of
        // mBillingClient get null rather than the old client.
        stopFlow(StopReason.DESTROYED);
        try {
            if (mBillingClient != null) {
                final BillingClient client = mBillingClient;
                mBillingClient = null;
                client.endConnection();

                // Reported only when a client was actually present and has been ended.
                reportPayPathOnFixService(99990099, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the handler gone, beginFlow arms no timeout, and RepairOperation.start and retry
        // complete at once instead of posting.
        handler = null;
        startFixParams = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no flow; the return value is left to the parent class.
        if (intent != null) {
            startFix(intent.getExtras());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Ignored while a flow is running, so overlapping start commands never run two flows at the
     * same time.
     */
    private void startFix(Bundle bundle) {
        if (fixing) {
            return;
        }

        this.startFixParams = bundle;

        Map<String, Object> params = new HashMap<>();
        params.put("code", fixing ? 1 : 0);
        reportPayPathOnFixService(99990091, params);

        // beginFlow must come first because it creates the executor. Without it, runOnFixWorker
        // finds no executor and drops the task, since the generation is not active yet.
        final long generation = beginFlow();
        runOnFixWorker(generation, service -> service.doFix(generation));
    }

    /**
     * 开始检测
     */
    private void doFix(long generation) {
        if (!isFlowActive(generation)) {
            return;
        }

        instantiateAndConnectToPlayBillingService(generation);
    }

    /**
     * Publishes the generation and sets fixing before the executor starts, so the first queued
     * task passes isFlowActive. It also clears every pending handler callback left from an earlier
     * flow and arms the 60-second MSG_TOO_LONG timeout.
     */
    private long beginFlow() {
        final long generation = flowGeneration.incrementAndGet();
        activeFlowGeneration = generation;
        fixing = true;
        resetOwnedPurchaseSnapshot();
        startFixWorkerExecutor();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_TOO_LONG, 60 * 1000);
        }
        return generation;
    }

    /**
     * When a handler exists, a stop requested off the main thread is posted to it. stopFlow then
     * runs on the main thread, alongside the timers it cancels, rather than on the worker it shuts
     * down. Until the posted task runs, the flow still counts as active.
     */
    private void requestStop(StopReason reason) {
        if (handler != null && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new StopFlowTask(this, reason));
            return;
        }

        stopFlow(reason);
    }

    private void stopFlow(StopReason reason) {
        // Clearing activeFlowGeneration makes isFlowActive false for every queued task and pending
        // callback at once. Bumping the counter keeps the old number from being handed out again.
        fixing = false;
        activeFlowGeneration = 0L;
        flowGeneration.incrementAndGet();
        // shutdownNow drops queued tasks and interrupts the running one. The handler cleanup below
        // removes the timeout message and all operation timers and retries.
        stopFixWorkerExecutor();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // When the service is already being destroyed, stopSelf is skipped.
        if (reason == StopReason.DESTROYED || isDestroyed()) {
            return;
        }

        stopSelf();
    }

    private boolean isFixing() {
        return fixing && !isDestroyed();
    }

    /**
     * All three must hold. For example, a task queued for generation 3 is dropped once stopFlow
     * sets the active value to 0, and it is also dropped once a newer flow has made 5 active.
     */
    private boolean isFlowActive(long generation) {
        return generation != 0
                && generation == activeFlowGeneration
                && isFixing();
    }

    /**
     * One core thread and one maximum thread, so tasks run strictly in the order they were
     * submitted. An executor that is still running is kept rather than replaced.
     */
    private void startFixWorkerExecutor() {
        synchronized (fixWorkerLock) {
            if (fixWorkerExecutor != null && !fixWorkerExecutor.isShutdown()) {
                return;
            }

            fixWorkerExecutor = new ThreadPoolExecutor(
                    1,
                    1,
                    FIX_WORKER_KEEP_ALIVE_MILLIS,
                    TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(FIX_WORK_QUEUE_CAPACITY),
                    FIX_WORKER_THREAD_FACTORY,
                    new ThreadPoolExecutor.AbortPolicy()
            );
        }
    }

    /**
     * The executor is swapped out under the lock but shut down outside it, so shutdownNow does not
     * run while the lock is held.
     */
    private void stopFixWorkerExecutor() {
        final ThreadPoolExecutor executor;
        synchronized (fixWorkerLock) {
            executor = fixWorkerExecutor;
            fixWorkerExecutor = null;
        }

        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * A missing executor or a rejected task stops the flow only if this generation is still
     * active. Late callbacks from a finished flow are therefore dropped quietly and cannot stop a
     * newer flow or call stopSelf again.
     */
    private void runOnFixWorker(long generation, FixWorkerWork work) {
        if (work == null) {
            return;
        }

        final ThreadPoolExecutor executor = fixWorkerExecutor;
        if (executor == null || executor.isShutdown()) {
            if (isFlowActive(generation)) {
                requestStop(StopReason.WORKER_REJECTED);
            }
            return;
        }

        try {
            // FixWorkerTask checks the generation again when it actually runs, because the flow
            // may stop while the task waits in the queue.
            executor.execute(new FixWorkerTask(this, generation, work));
        } catch (RejectedExecutionException e) {
            ErrorReporter.report(e);
            if (isFlowActive(generation)) {
                requestStop(StopReason.WORKER_REJECTED);
            }
        }
    }

    /**
     * purchases is used only by the two PROCESS stages; the other stages are queued with null.
     */
    private void dispatchStage(long generation, RepairStage stage, List<Purchase> purchases) {
        if (!isFlowActive(generation)) {
            return;
        }

        switch (stage) {
            case SEARCH_IN_APP:
                searchInAppProduct();
                return;
            case PROCESS_IN_APP:
                processInAppPurchases(purchases);
                return;
            case SEARCH_SUBSCRIPTION:
                searchSubProduct();
                return;
            case PROCESS_SUBSCRIPTION:
                processSubPurchases(purchases);
                return;
            case REPAIR_LOCAL_ORDERS:
                handleOnDB();
                return;
        }
    }

    /**
     * Uses whatever generation is active now. If the flow has already stopped, that is 0 and
     * runOnFixWorker drops the task.
     */
    private void advanceTo(RepairStage stage) {
        advanceTo(currentFlowGeneration(), stage);
    }

    private void advanceTo(long generation, RepairStage stage) {
        runOnFixWorker(generation, service -> service.dispatchStage(generation, stage, null));
    }

    private void advanceTo(long generation, RepairStage stage, List<Purchase> purchases) {
        runOnFixWorker(generation, service -> service.dispatchStage(generation, stage, purchases));
    }

    private long currentFlowGeneration() {
        return activeFlowGeneration;
    }

    /**
     * Posted to the main-thread handler by requestStop; it holds the service weakly, so a queued
     * stop does not keep a destroyed service alive.
     */
    private static final class StopFlowTask implements Runnable {

        private final WeakReference<FixOrderService> serviceReference;
        private final StopReason reason;

        private StopFlowTask(FixOrderService service, StopReason reason) {
            this.serviceReference = new WeakReference<>(service);
            this.reason = reason;
        }

        @Override
        public void run() {
            final FixOrderService service = serviceReference.get();
            if (service != null) {
                service.stopFlow(reason);
            }
        }
    }

    /**
     * Runs one FixWorkerWork on the worker thread, holding the service weakly and checking its
     * flow generation at run time.
     */
    private static final class FixWorkerTask implements Runnable {

        private final WeakReference<FixOrderService> serviceReference;
        private final long generation;
        private final FixWorkerWork work;

        private FixWorkerTask(FixOrderService service, long generation, FixWorkerWork work) {
            this.serviceReference = new WeakReference<>(service);
            this.generation = generation;
            this.work = work;
        }

        @Override
        public void run() {
            final FixOrderService service = serviceReference.get();
            if (service == null || !service.isFlowActive(generation)) {
                return;
            }

            try {
                work.run(service);
            } catch (Throwable e) {
                ErrorReporter.report(e);
                Analytics.reportException(e);
                service.requestStop(StopReason.COMPLETED);
            }
        }
    }

    /**
     * Only MSG_TOO_LONG is handled here; timeouts, retries and stop tasks are posted as Runnables
     * and run on their own.
     */
    private static final class FixOrderServiceHandler extends Handler {
        private final WeakReference<FixOrderService> mService;

        public FixOrderServiceHandler(FixOrderService service) {
            this.mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TOO_LONG) {
                final FixOrderService service = mService.get();
                if (service != null) {
                    service.requestStop(StopReason.TIMEOUT);
                }
            }
        }
    }

    private void goEnd() {
        finishFlow();
    }

    /**
     * Normal end of a flow. It goes through requestStop, so a call from the worker thread is moved
     * onto the main thread before stopFlow runs.
     */
    private void finishFlow() {
        requestStop(StopReason.COMPLETED);
    }

    /**
     * 获取商品、订阅商品列表 检测补单
     */
    private void instantiateAndConnectToPlayBillingService(long generation) {
        // A false result means there was no client, for example after onDestroy. Any exception
        // while starting the connection is treated as a setup failure too.
        try {
            if (!connectToPlayBillingService(generation)) {
                requestStop(StopReason.BILLING_SETUP_FAILED);
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
            requestStop(StopReason.BILLING_SETUP_FAILED);
        }
    }

    private boolean connectToPlayBillingService(long generation) {
        final BillingClient client = mBillingClient;
        if (client == null) {
            return false;
        }

        // An already connected client goes straight on. Otherwise the outcome arrives later
        // through BillingServiceConnectionListener, carrying the generation that requested it.
        if (!client.isReady()) {
            client.startConnection(new BillingServiceConnectionListener(this, generation));
        } else {
            handleOnBillingServiceConnected(generation);
        }
        return true;
    }

    private static final class BillingServiceConnectionListener implements BillingClientStateListener {

        private final WeakReference<FixOrderService> serviceReference;
        private final long generation;

        private BillingServiceConnectionListener(FixOrderService service, long generation) {
            this.serviceReference = new WeakReference<>(service);
            this.generation = generation;
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            final FixOrderService service = serviceReference.get();
            if (service == null) {
                return;
            }

            // 0 is the billing library's OK response; handleOnBillingServiceConnected still checks
            // the generation itself.
            if (billingResult.getResponseCode() == 0) {
                service.handleOnBillingServiceConnected(generation);
            } else {
                service.requestStop(StopReason.BILLING_SETUP_FAILED);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            final FixOrderService service = serviceReference.get();
            // A disconnect stops the flow only if this listener's generation is still the active
            // one.
            if (service != null && service.isFlowActive(generation)) {
                service.requestStop(StopReason.BILLING_DISCONNECTED);
            }
        }
    }

    private void handleOnBillingServiceConnected(long generation) {
        final BillingClient client = mBillingClient;
        if (client == null || !isFlowActive(generation)) {
            return;
        }

        // Without start params the type is "", which matches nothing. With params but no key it is
        // "0". Either way the flow goes straight to the in-app search.
        final String type = startFixParams == null ? "" : startFixParams.getString("fixStartPosition", "0");
        // Types "1", "6" and "8" refresh local prices first. "1" also queries the country code,
        // and "8" ends the flow once the refresh completes, without looking at purchases.
        if (requiresLocalPriceRefresh(type)) {
            refreshLocalPriceThenContinue(generation, client, type);
        } else {
            //访问inapp 商品
            advanceTo(generation, RepairStage.SEARCH_IN_APP);
        }

    }

    private void refreshLocalPriceThenContinue(long generation, BillingClient billingClient,
                                               String type) {
        final WeakReference<FixOrderService> thisRef = new WeakReference<>(this);
        // The price refresh is queued on the worker, and its listener carries the generation so
        // that continuing is dropped if the flow has changed. searchCountryCode, by contrast, runs
        // at once on the calling thread.
        runOnFixWorker(generation, service -> {
            final FixOrderService target = thisRef.get();
            // Runs only for the same service instance that queued the task.
            if (target != null && target == service) {
                GoodsInfoService.searchProductAndUpdateLocal(
                        billingClient,
                        new LocalPriceRefreshListener(target, generation, type)
                );
            }
        });

        if ("1".equals(type)) {
            GoodsInfoService.searchCountryCode(billingClient);
        }
    }

    /**
     * Gets called back when GoodsInfoService finishes the price refresh and moves the flow on by
     * queuing continueAfterLocalPriceRefresh on the worker.
     */
    private static final class LocalPriceRefreshListener implements StepCompleteListener {

        private final WeakReference<FixOrderService> serviceReference;
        private final long generation;
        private final String type;

        private LocalPriceRefreshListener(FixOrderService service, long generation, String type) {
            this.serviceReference = new WeakReference<>(service);
            this.generation = generation;
            this.type = type;
        }

        @Override
        public void onComplete() {
            final FixOrderService service = serviceReference.get();
            if (service == null) {
                return;
            }

            // The refresh may finish on another thread, so continuing is queued on the worker
            // under the original generation and is dropped if that flow has stopped.
            service.runOnFixWorker(generation, target -> {
                if (serviceReference.get() == target) {
                    target.continueAfterLocalPriceRefresh(generation, type);
                }
            });
        }
    }

    private void continueAfterLocalPriceRefresh(long generation, String type) {
        // Type "8" only refreshes prices, so the flow ends here and no purchases are searched.
        if ("8".equals(type)) {
            finishFlow();
            return;
        }

        advanceTo(generation, RepairStage.SEARCH_IN_APP);
    }

    private boolean requiresLocalPriceRefresh(String type) {
        return "1".equals(type) || "6".equals(type) || "8".equals(type);
    }

    /**
     * 查找inapp商品
     */
    private void searchInAppProduct() {
        queryPurchases("inapp", RepairStage.PROCESS_IN_APP, "purchases_inapp");
    }

    /**
     * 查找订阅管理中的未确认订单
     */
    private void searchSubProduct() {
        // If subscriptions are unsupported, the flow jumps to the local-order stage.
        // subOwnedQuerySucceeded then stays false, which keeps removeUnownedLegacyOrders from
        // deleting anything.
        if (isSubscriptionSupported()) {
            queryPurchases("subs", RepairStage.PROCESS_SUBSCRIPTION, "purchases_sub");
        } else {
            advanceTo(RepairStage.REPAIR_LOCAL_ORDERS);
        }
    }

    private boolean isSubscriptionSupported() {
        BillingClient client = this.mBillingClient;
        if (client != null) {
            // "subscriptions" is the billing library's subscriptions feature type, and 0 means it
            // is supported.
            BillingResult result = client.isFeatureSupported("subscriptions");
            return result.getResponseCode() == 0;
        }
        return false;
    }

    /**
     * Called from a worker stage, so the active generation read here is the one that stage was
     * queued with, unless the flow stopped in between.
     */
    private void queryPurchases(String productType, RepairStage nextStage, String reportKey) {
        final long generation = currentFlowGeneration();
        if (!isFlowActive(generation)) {
            return;
        }

        final BillingClient billingClient = mBillingClient;
        if (billingClient == null) {
            requestStop(StopReason.BILLING_SETUP_FAILED);
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        try {
            // The listener holds the service weakly together with the generation, product type,
            // next stage and report key, and passes them all back with the result.
            billingClient.queryPurchasesAsync(params, new PurchaseQueryListener(this, generation, productType, nextStage, reportKey));
        } catch (Throwable e) {
            LogUtils.logException(e);
            requestStop(StopReason.BILLING_SETUP_FAILED);
        }
    }

    private static final class PurchaseQueryListener implements PurchasesResponseListener {

        private final WeakReference<FixOrderService> serviceReference;
        private final long generation;
        private final String productType;
        private final RepairStage nextStage;
        private final String reportKey;

        private PurchaseQueryListener(FixOrderService service, long generation,
                                      String productType, RepairStage nextStage, String reportKey) {
            this.serviceReference = new WeakReference<>(service);
            this.generation = generation;
            this.productType = productType;
            this.nextStage = nextStage;
            this.reportKey = reportKey;
        }

        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                             @NonNull List<Purchase> purchasesList) {
            final FixOrderService service = serviceReference.get();
            if (service != null) {
                service.handlePurchaseQueryResponse(generation, productType, nextStage, reportKey,
                        billingResult, purchasesList);
            }
        }
    }

    /**
     * The billing callback may arrive on another thread, so handling moves to the worker. The
     * snapshot is recorded before the next stage is queued. On a non-OK result the list still goes
     * on to the next stage; only the snapshot ignores it.
     */
    private void handlePurchaseQueryResponse(long generation, String productType,
                                             RepairStage nextStage, String reportKey,
                                             BillingResult billingResult,
                                             List<Purchase> purchasesList) {
        runOnFixWorker(generation, service -> {
            service.recordOwnedPurchaseSnapshot(productType, billingResult, purchasesList);
            service.reportPurchaseQueryResult(billingResult, purchasesList, reportKey);
            service.advanceTo(generation, nextStage, purchasesList);
        });
    }

    private void reportPurchaseQueryResult(BillingResult billingResult,
                                           List<Purchase> purchasesList, String reportKey) {

        Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
        map.put(reportKey, ConverterUtils.toPurchaseJson(purchasesList));
        reportPayPathOnFixService(99990090, map);

    }

    private void resetOwnedPurchaseSnapshot() {
        ownedPurchaseTokens.clear();
        inAppOwnedQuerySucceeded = false;
        subOwnedQuerySucceeded = false;
    }

    /**
     * Only an OK result counts. A null list still marks that type's query as successful while
     * adding no tokens, so local orders with those tokens become candidates for deletion.
     */
    private void recordOwnedPurchaseSnapshot(String productType, BillingResult billingResult,
                                             List<Purchase> purchasesList) {
        if (billingResult == null || billingResult.getResponseCode() != 0) {
            return;
        }

        if ("inapp".equals(productType)) {
            inAppOwnedQuerySucceeded = true;
        } else if ("subs".equals(productType)) {
            subOwnedQuerySucceeded = true;
        } else {
            return;
        }

        if (purchasesList == null) {
            return;
        }

        for (Purchase purchase : purchasesList) {
            // Null purchases and empty tokens are left out of the set.
            if (purchase != null && !TextUtils.isEmpty(purchase.getPurchaseToken())) {
                ownedPurchaseTokens.add(purchase.getPurchaseToken());
            }
        }
    }

    private void processInAppPurchases(List<Purchase> purchasesList) {
        if (purchasesList == null || purchasesList.isEmpty()) {
            advanceTo(RepairStage.SEARCH_SUBSCRIPTION);
            return;
        }

        processInAppPurchase(purchasesList, 0);
    }

    /**
     * Walks the list one item at a time. Skipped items recurse at once, while a repaired item
     * waits for its RepairOperation, whose completion queues index + 1 on the worker. This checks
     * isFixing, not the generation.
     */
    private void processInAppPurchase(List<Purchase> purchasesList, int index) {
        if (!isFixing()) {
            return;
        }

        if (purchasesList == null || index >= purchasesList.size()) {
            advanceTo(RepairStage.SEARCH_SUBSCRIPTION);
            return;
        }

        final Purchase purchase = purchasesList.get(index);
        if (purchase == null) {
            processInAppPurchase(purchasesList, index + 1);
            return;
        }

        try {
            // The purchase is backed up to the local database before the state and signature
            // check, so purchases that are later skipped are backed up too.
            PlayBillingManager.backUpPurchaseDataToDb(purchase, "inapp");

            // Only purchases whose getPurchaseState() is 1 and whose signature verifies are marked state 3 and
            // consumed.
            if (purchase.getPurchaseState() != 1 || !isSignatureValid(purchase)) {
                processInAppPurchase(purchasesList, index + 1);
                return;
            }

            // The row is marked state 3 before the consume call. start() arms the timeout before
            // the billing request goes out, so a reply that comes quickly still finds the
            // operation pending.
            OrderDBExecutor.getInstance().markOrderStateByOrderToken(3, purchase.getPurchaseToken());
            RepairOperation operation = new RepairOperation(this, service -> service.processInAppPurchase(purchasesList, index + 1));
            operation.start();
            repairPurchaseFromQuery(purchase, PurchaseAction.CONSUME, operation);
        } catch (Throwable e) {
            LogUtils.logException(e);
            // A throw on one purchase skips only that purchase; the walk goes on with the next
            // index.
            processInAppPurchase(purchasesList, index + 1);
        }
    }

    private void processSubPurchases(List<Purchase> purchasesList) {
        if (purchasesList == null || purchasesList.isEmpty()) {
            advanceTo(RepairStage.REPAIR_LOCAL_ORDERS);
            return;
        }

        processSubPurchase(purchasesList, 0);
    }

    /**
     * Same stepwise walk as processInAppPurchase, over subscriptions; it ends by queuing
     * REPAIR_LOCAL_ORDERS.
     */
    private void processSubPurchase(List<Purchase> purchasesList, int index) {
        if (!isFixing()) {
            return;
        }

        if (purchasesList == null || index >= purchasesList.size()) {
            advanceTo(RepairStage.REPAIR_LOCAL_ORDERS);
            return;
        }

        final Purchase purchase = purchasesList.get(index);
        if (purchase == null) {
            processSubPurchase(purchasesList, index + 1);
            return;
        }

        try {
            // A stored row found by token whose itemType is not "subs" is retyped as "subs" both
            // in the database and in memory, so the checks below see the new type.
            OrderItem orderItem = OrderDBExecutor.getInstance().getOrderByPurchaseToken(purchase.getPurchaseToken());
            if (orderItem != null && !isSubscriptionOrder(orderItem)) {
                OrderDBExecutor.getInstance().markOrderItemTypeByOrderToken("subs", purchase.getPurchaseToken());
                orderItem.itemType = "subs";
            }

            // Rows already at state 5 are skipped whole: no backup, no verification and no billing
            // call.
            if (isServerCommittedOrder(orderItem)) {
                processSubPurchase(purchasesList, index + 1);
                return;
            }

            PlayBillingManager.backUpPurchaseDataToDb(purchase, "subs");

            if (purchase.getPurchaseState() != 1 || !isSignatureValid(purchase)) {
                processSubPurchase(purchasesList, index + 1);
                return;
            }

            // When purchase.isAcknowledged() is true, no acknowledge is sent and the row is marked with
            // markSubscriptionOrderGoogleCompleted directly. Otherwise state 4 is stored before
            // acknowledging.
            if (!purchase.isAcknowledged()) {
                OrderDBExecutor.getInstance().markOrderStateByOrderToken(4, purchase.getPurchaseToken());
                RepairOperation operation = new RepairOperation(this, service -> service.processSubPurchase(purchasesList, index + 1));
                operation.start();
                repairPurchaseFromQuery(purchase, PurchaseAction.ACKNOWLEDGE, operation);
            } else {
                // Already acknowledged, so the row is marked and the walk goes on without a
                // RepairOperation or a commit to the server.
                markSubscriptionOrderGoogleCompleted(purchase.getPurchaseToken());
                processSubPurchase(purchasesList, index + 1);
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
            processSubPurchase(purchasesList, index + 1);
        }
    }

    @WorkerThread
    private void handleOnDB() {
        try {
            removeUnownedLegacyOrders();
            handleOnCalledOrders(OrderDBExecutor.getInstance().getOrdersNotCompleted(),
                    service -> service.reportCompletedOrders()
            );
        } catch (Throwable e) {
            LogUtils.logException(e);
            goEnd();
        }
    }

    /**
     * Null rows and rows at state 2 or 5 are excluded; every other state counts.
     */
    private boolean isPreCompletionOrder(OrderItem orderItem) {
        return orderItem != null
                && orderItem.state != 2
                && orderItem.state != 5;
    }

    @WorkerThread
    private void removeUnownedLegacyOrders() {
        // Deletes only when both purchase queries in this flow returned OK, so the token snapshot
        // covers in-app and subscription purchases alike.
        if (!inAppOwnedQuerySucceeded || !subOwnedQuerySucceeded) {
            return;
        }

        List<OrderItem> pendingOrders = OrderDBExecutor.getInstance().getOrdersNotCompleted();
        if (pendingOrders == null || pendingOrders.isEmpty()) {
            return;
        }

        for (OrderItem orderItem : pendingOrders) {
            if (!isPreCompletionOrder(orderItem) || TextUtils.isEmpty(orderItem.purchaseToken)) {
                continue;
            }

            // For example, a pending row at state 3 whose token "A" neither query returned is
            // deleted and reported, while a row with an empty token is always kept.
            if (ownedPurchaseTokens.contains(orderItem.purchaseToken)) {
                continue;
            }

            OrderDBExecutor.getInstance().deleteOrderSync(orderItem);
            reportUnownedLegacyOrderDeletion(orderItem);
        }
    }

    private void reportUnownedLegacyOrderDeletion(OrderItem orderItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchase_token", orderItem.purchaseToken);
        map.put("order_item", JSON.toJSONString(orderItem));
        map.put("result", LEGACY_ORDER_NOT_OWNED);
        reportPayPathOnFixService(99990096, map);
    }

    private void handleOnCalledOrders(List<OrderItem> orderItems,
                                      FixWorkerWork onComplete) {
        processCalledOrder(orderItems, 0, onComplete);
    }

    /**
     * Stepwise walk over not-completed local orders, like processInAppPurchase. Once the list is
     * exhausted it runs onComplete, which in handleOnDB reports completed orders.
     */
    private void processCalledOrder(List<OrderItem> orderItems, int index,
                                    FixWorkerWork onComplete) {
        if (!isFixing()) {
            return;
        }

        if (orderItems == null || index >= orderItems.size()) {
            onComplete.run(this);
            return;
        }

        final OrderItem orderItem = orderItems.get(index);
        if (orderItem == null) {
            processCalledOrder(orderItems, index + 1, onComplete);
            return;
        }

        try {
            // The Purchase is rebuilt from the stored purchaseInfo and signature; if that throws,
            // the order is skipped. Rows whose getPurchaseState() is not 1 are skipped without a billing call.
            Purchase purchase = new Purchase(orderItem.purchaseInfo, orderItem.signature);
            if (purchase.getPurchaseState() != 1) {
                processCalledOrder(orderItems, index + 1, onComplete);
                return;
            }

            RepairOperation operation = new RepairOperation(this, service -> service.processCalledOrder(orderItems, index + 1, onComplete));
            operation.start();

            // && binds tighter than ||. Subscription rows are acknowledged, and so are rows not
            // typed "inapp" at state 4; everything else is consumed. For example, itemType null at
            // state 4 is acknowledged, while "inapp" at state 4 is consumed.
            PurchaseAction action = isSubscriptionOrder(orderItem)
                    || !isInAppOrder(orderItem) && orderItem.state == 4
                    ? PurchaseAction.ACKNOWLEDGE
                    : PurchaseAction.CONSUME;
            repairPurchaseFromDb(purchase, orderItem, action, operation);
        } catch (Throwable e) {
            LogUtils.logException(e);
            processCalledOrder(orderItems, index + 1, onComplete);
        }
    }

    /**
     * Reads the rows at state 2 and commits each one to the server in turn; a read failure ends
     * the flow.
     */
    private void reportCompletedOrders(
    ) {
        if (!isFixing()) {
            return;
        }

        try {
            List<OrderItem> completeOrders = OrderDBExecutor.getInstance().getOrdersByStatus(2);
            reportCompletedOrder(completeOrders, 0);
        } catch (Throwable e) {
            LogUtils.logException(e);
            goEnd();
        }

    }

    /**
     * Stepwise walk over completed orders; the flow ends once the list is exhausted.
     */
    private void reportCompletedOrder(List<OrderItem> completeOrders, int index) {
        if (!isFixing()) {
            return;
        }

        if (completeOrders == null || index >= completeOrders.size()) {
            goEnd();
            return;
        }

        OrderItem mOrderItem = completeOrders.get(index);
        if (mOrderItem == null) {
            reportCompletedOrder(completeOrders, index + 1);
            return;
        }

        // Each commit gets its own RepairOperation, so a server that never answers holds the walk
        // for at most 10 seconds.
        RepairOperation operation = new RepairOperation(this, service -> service.reportCompletedOrder(completeOrders, index + 1));
        operation.start();
        commitToBuyServer(mOrderItem, operation);
    }

    private void commitToBuyServer(OrderItem datum, RepairOperation operation) {
        // Rows already at state 5, and rows lacking purchaseInfo, signature or cdOrderId, are not
        // sent. Each of these cases completes the operation so the walk still moves on.
        if (isServerCommittedOrder(datum)) {
            operation.complete();
            return;
        }

        if (datum == null || TextUtils.isEmpty(datum.purchaseInfo)
                || TextUtils.isEmpty(datum.signature)
                || TextUtils.isEmpty(datum.cdOrderId)) {
            operation.complete();
            return;
        }

        try {
            // The strings are turned into bytes with the platform default charset and
            // Base64-encoded without line breaks. These encoded values are only used in the result
            // report.
            final String gpData = Base64.encodeToString(datum.purchaseInfo.getBytes(), Base64.NO_WRAP);
            final String signature = Base64.encodeToString(datum.signature.getBytes(), Base64.NO_WRAP);
            OrderFixer.commitToBuyServerIfNeeded(datum, true, new CommitToBuyServerCallback(this, datum, gpData, signature, operation));
        } catch (Throwable e) {
            LogUtils.logException(e);
            operation.complete();
        }
    }

    /**
     * Maps the three IPayCallback outcomes to a single result code and hands it to
     * finishCommitToBuyServer. The service and the operation are held weakly.
     */
    private static final class CommitToBuyServerCallback implements IPayCallback {

        private final WeakReference<FixOrderService> serviceReference;
        private final WeakReference<RepairOperation> operationReference;
        private final OrderItem orderItem;
        private final String googleData;
        private final String signature;

        private CommitToBuyServerCallback(FixOrderService service, OrderItem orderItem,
                                          String googleData, String signature,
                                          RepairOperation operation) {
            this.serviceReference = new WeakReference<>(service);
            this.operationReference = new WeakReference<>(operation);
            this.orderItem = orderItem;
            this.googleData = googleData;
            this.signature = signature;
        }

        @Override
        public void success() {
            finish(COMMIT_RESULT_SUCCESS);
        }

        @Override
        public void failed(int errorCode, String errorMsg) {
            finish(errorCode);
        }

        @Override
        public void cancel() {
            finish(COMMIT_RESULT_FAILED);
        }

        private void finish(int result) {
            final FixOrderService service = serviceReference.get();
            final RepairOperation operation = operationReference.get();
            if (service != null && operation != null) {
                service.finishCommitToBuyServer(orderItem, googleData, signature, result, operation);
            }
        }
    }

    /**
     * The server callback may come on any thread, so the report moves to the worker. It is sent
     * only while the operation is pending, so a reply after the timeout neither reports nor
     * completes twice. The finally block completes the operation even when building the report
     * throws.
     */
    private void finishCommitToBuyServer(OrderItem datum, String googleData, String signature,
                                         int result, RepairOperation operation) {
        final long generation = operation.generation;
        runOnFixWorker(generation, service -> {
            if (operation.isPending()) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("cdOrderId", datum.cdOrderId);
                    params.put("jumpUrl", datum.jumpUrl);
                    params.put("originData", googleData);
                    params.put("signature", signature);
                    params.put("result", result);

                    service.reportPayPathOnFixService(99990070, params);
                } catch (Throwable e) {
                    LogUtils.logException(e);
                } finally {
                    operation.complete();
                }
            }
        });
    }

    private enum PurchaseAction {
        CONSUME,
        ACKNOWLEDGE
    }

    /**
     * Where the purchase came from. It decides retry permission, whether ITEM_NOT_OWNED counts as
     * success, and the report position.
     */
    private enum PurchaseRepairSource {
        QUERY_PURCHASE,
        LOCAL_ORDER
    }

    /**
     * Tracks one item's asynchronous work. Success, failure, timeout and a missing handler all end
     * in complete(), which runs onComplete once, on the worker, under the generation captured at
     * construction.
     */
    private static final class RepairOperation {

        private final AtomicBoolean completed = new AtomicBoolean(false);
        private final AtomicBoolean retryScheduled = new AtomicBoolean(false);
        /**
         * Runs on the main thread after 10 seconds and completes the operation, which moves the
         * walk on even when no callback ever comes.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                RepairOperation.this.complete();
            }
        };
        private final WeakReference<FixOrderService> serviceReference;
        private final long generation;
        private final FixWorkerWork onComplete;
        private Runnable retryRunnable;
        private FixWorkerWork retryWork;

        private RepairOperation(FixOrderService service, FixWorkerWork onComplete) {
            this.serviceReference = new WeakReference<>(service);
            // Captured now. If the flow stops or changes later, isPending turns false and
            // onComplete is dropped by runOnFixWorker.
            this.generation = service.currentFlowGeneration();
            this.onComplete = onComplete;
        }

        /**
         * With no service, no handler or no running flow, the operation completes at once rather
         * than waiting for a timeout that could never fire.
         */
        private void start() {
            final FixOrderService service = serviceReference.get();
            final Handler handler = service == null ? null : service.handler;
            if (service == null || handler == null
                    || !service.isFixing()) {
                complete();
                return;
            }

            handler.postDelayed(timeoutRunnable, OPERATION_TIMEOUT_MILLIS);
        }

        /**
         * True until complete() runs, and only while the flow this operation belongs to is still
         * active.
         */
        private boolean isPending() {
            final FixOrderService service = serviceReference.get();
            return !completed.get()
                    && service != null
                    && service.isFlowActive(generation);
        }

        /**
         * At most one retry is waiting at a time. With no handler, the operation completes instead
         * of retrying.
         */
        private void retry(FixWorkerWork work, long delayMillis) {
            if (isPending() && retryScheduled.compareAndSet(false, true)) {
                final FixOrderService service = serviceReference.get();
                final Handler handler = service == null ? null : service.handler;
                if (handler == null) {
                    retryScheduled.set(false);
                    complete();
                    return;
                }
                retryWork = work;
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The retry state is cleared before the work is queued, so a failure of
                        // the retried call can schedule the next retry.
                        retryRunnable = null;
                        retryScheduled.set(false);
                        FixWorkerWork work = retryWork;
                        retryWork = null;
                        final FixOrderService service = serviceReference.get();
                        if (service != null) {
                            service.runOnFixWorker(generation, work);
                        }
                    }
                };
                handler.postDelayed(retryRunnable, delayMillis);
            }
        }

        /**
         * The compare-and-set makes complete() idempotent: the first caller cancels the timer and
         * any waiting retry and queues onComplete, and later callers do nothing.
         */
        private void complete() {
            if (completed.compareAndSet(false, true)) {
                final FixOrderService service = serviceReference.get();
                final Handler handler = service == null ? null : service.handler;
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);
                    if (retryRunnable != null) {
                        handler.removeCallbacks(retryRunnable);
                    }
                }
                retryRunnable = null;
                retryWork = null;
                retryScheduled.set(false);
                if (service != null) {
                    service.runOnFixWorker(generation, onComplete);
                }
            }
        }
    }

    /**
     * One billing attempt for one purchase. nextAttempt() copies it with attempt + 1 rather than
     * changing it in place.
     */
    private static final class PurchaseRepairRequest {

        private final Purchase purchase;
        private final PurchaseAction action;
        private final RepairOperation operation;
        private final PurchaseRepairSource source;
        private final OrderItem orderItem;
        private final int attempt;

        private PurchaseRepairRequest(Purchase purchase, PurchaseAction action,
                                      RepairOperation operation,
                                      PurchaseRepairSource source,
                                      OrderItem orderItem, int attempt) {
            this.purchase = purchase;
            this.action = action;
            this.operation = operation;
            this.source = source;
            this.orderItem = orderItem;
            this.attempt = attempt;
        }

        private long getReportPosition() {
            // Chooses one of four report positions from the source and the action.
            if (source == PurchaseRepairSource.LOCAL_ORDER) {
                return action == PurchaseAction.CONSUME ? 999900611 : 999900621;
            }
            return action == PurchaseAction.CONSUME ? 99990061 : 99990062;
        }

        private boolean canRetry() {
            return source == PurchaseRepairSource.QUERY_PURCHASE
                    && attempt < MAX_BILLING_RETRY_COUNT;
        }

        /**
         * For purchases rebuilt from local orders, an ITEM_NOT_OWNED response (8) is treated as
         * success.
         */
        private boolean isItemNotOwnedSuccess() {
            return source == PurchaseRepairSource.LOCAL_ORDER;
        }

        private PurchaseRepairRequest nextAttempt() {
            return new PurchaseRepairRequest(purchase, action, operation, source,
                    orderItem, attempt + 1);
        }
    }

    private void repairPurchaseFromQuery(Purchase purchase, PurchaseAction action,
                                         RepairOperation operation) {
        startPurchaseRepair(new PurchaseRepairRequest(purchase, action, operation, PurchaseRepairSource.QUERY_PURCHASE, null, 0));
    }

    private void repairPurchaseFromDb(Purchase purchase, OrderItem orderItem,
                                      PurchaseAction action,
                                      RepairOperation operation) {
        startPurchaseRepair(new PurchaseRepairRequest(purchase, action, operation, PurchaseRepairSource.LOCAL_ORDER, orderItem, 0));
    }

    /**
     * Does nothing once the operation is no longer pending, such as after a timeout or a stop.
     * Every other path ends in a billing call, a success or a failure.
     */
    private void startPurchaseRepair(PurchaseRepairRequest request) {
        if (!request.operation.isPending()) {
            return;
        }

        // When purchase.isAcknowledged() is true, an ACKNOWLEDGE request counts as succeeded without any
        // billing call.
        if (request.action == PurchaseAction.ACKNOWLEDGE
                && request.purchase.isAcknowledged()) {
            handlePurchaseRepairSuccess(request, null, request.purchase.getPurchaseToken());
            return;
        }

        BillingClient billingClient = mBillingClient;
        // Without a client the request fails with no billing result, so no retry is scheduled and
        // the operation completes.
        if (billingClient == null) {
            handlePurchaseRepairFailure(request, null, request.purchase.getPurchaseToken());
            return;
        }

        try {
            if (request.action == PurchaseAction.CONSUME) {
                billingClient.consumeAsync(
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(request.purchase.getPurchaseToken())
                                .build(),
                        new ConsumeRepairListener(this, request)
                );
            } else {
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(request.purchase.getPurchaseToken())
                                .build(),
                        new AcknowledgeRepairListener(this, request)
                );
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
            handlePurchaseRepairFailure(request, null, request.purchase.getPurchaseToken());
        }
    }

    /**
     * Holds a copy of the request's fields and only a weak reference to its operation, and
     * rebuilds the request when the consume result arrives.
     */
    private static final class ConsumeRepairListener implements ConsumeResponseListener {

        private final WeakReference<FixOrderService> serviceReference;
        private final WeakReference<RepairOperation> operationReference;
        private final Purchase purchase;
        private final PurchaseAction action;
        private final PurchaseRepairSource source;
        private final OrderItem orderItem;
        private final int attempt;

        private ConsumeRepairListener(FixOrderService service, PurchaseRepairRequest request) {
            this.serviceReference = new WeakReference<>(service);
            this.operationReference = new WeakReference<>(request.operation);
            this.purchase = request.purchase;
            this.action = request.action;
            this.source = request.source;
            this.orderItem = request.orderItem;
            this.attempt = request.attempt;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            dispatch(billingResult, purchaseToken);
        }

        private void dispatch(BillingResult billingResult, String purchaseToken) {
            final FixOrderService service = serviceReference.get();
            final RepairOperation operation = operationReference.get();
            if (service != null && operation != null) {
                service.handlePurchaseRepairResponse(
                        new PurchaseRepairRequest(purchase, action, operation, source, orderItem, attempt),
                        billingResult,
                        purchaseToken
                );
            }
        }
    }

    /**
     * Same role as ConsumeRepairListener, for acknowledge results.
     */
    private static final class AcknowledgeRepairListener implements AcknowledgePurchaseResponseListener {

        private final WeakReference<FixOrderService> serviceReference;
        private final WeakReference<RepairOperation> operationReference;
        private final Purchase purchase;
        private final PurchaseAction action;
        private final PurchaseRepairSource source;
        private final OrderItem orderItem;
        private final int attempt;

        private AcknowledgeRepairListener(FixOrderService service, PurchaseRepairRequest request) {
            this.serviceReference = new WeakReference<>(service);
            this.operationReference = new WeakReference<>(request.operation);
            this.purchase = request.purchase;
            this.action = request.action;
            this.source = request.source;
            this.orderItem = request.orderItem;
            this.attempt = request.attempt;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            final FixOrderService service = serviceReference.get();
            final RepairOperation operation = operationReference.get();
            if (service != null && operation != null) {
                // This callback carries no token, so purchase.getPurchaseToken() is passed instead.
                service.handlePurchaseRepairResponse(
                        new PurchaseRepairRequest(purchase, action, operation, source, orderItem, attempt),
                        billingResult,
                        purchase.getPurchaseToken()
                );
            }
        }
    }

    /**
     * Moves to the worker, reports the raw result, then decides. For example, a query-sourced
     * consume answered with 6 on attempt 0 is retried as attempt 1 after 250 ms; a non-OK answer
     * on attempt 3 goes to handlePurchaseRepairFailure. A local order answered with 8 counts as
     * success.
     */
    private void handlePurchaseRepairResponse(PurchaseRepairRequest request,
                                              BillingResult billingResult,
                                              String purchaseToken) {
        final long generation = request.operation.generation;
        runOnFixWorker(generation, service -> {
            if (request.operation.isPending()) {
                try {
                    service.reportPurchaseRepairResult(request.getReportPosition(),
                            request.purchase,
                            request.orderItem,
                            billingResult, purchaseToken);

                    // 无结果时按错误(6)处理；本地订单的"未拥有"(8)视为已完成
                    int customResult = billingResult == null
                            ? 6
                            : billingResult.getResponseCode();
                    if (customResult == 0
                            || (request.isItemNotOwnedSuccess()
                            && customResult == 8)) {
                        service.handlePurchaseRepairSuccess(request, billingResult, purchaseToken);
                        return;
                    }

                    if (request.canRetry()) {
                        request.operation.retry(
                                retryService -> retryService.startPurchaseRepair(request.nextAttempt()),
                                BILLING_RETRY_DELAY_MILLIS
                        );
                        return;
                    }

                    service.handlePurchaseRepairFailure(request, billingResult, purchaseToken);
                } catch (Throwable e) {
                    LogUtils.logException(e);
                    service.handlePurchaseRepairFailure(request, billingResult, purchaseToken);
                }
            }
        });
    }

    /**
     * Starts from the billing result fields when one exists, then adds the purchase, the token if
     * not empty, and the stored order row as JSON.
     */
    private void reportPurchaseRepairResult(long position,
                                            Purchase purchase, OrderItem orderItem,
                                            BillingResult billingResult,
                                            String purchaseToken) {
        Map<String, Object> map;
        if (billingResult != null) {
            map = PlayBillingManager.wrapBillResult(billingResult);
        } else {
            map = new HashMap<>();
        }

        map.put("purchase", purchase.toString());

        if (!TextUtils.isEmpty(purchaseToken)) {
            map.put("purchase_token", purchaseToken);
        }

        if (orderItem != null) {
            map.put("order_item", JSON.toJSONString(orderItem));
        }

        reportPayPathOnFixService(position, map);
    }

    /**
     * A local order is marked completed and its operation ends here. A queried purchase goes on to
     * the server commit, which completes the operation later.
     */
    private void handlePurchaseRepairSuccess(PurchaseRepairRequest request,
                                             BillingResult billingResult, String purchaseToken) {
        if (request.source == PurchaseRepairSource.LOCAL_ORDER) {
            // Prefers the token from the consume callback and falls back to purchase.getPurchaseToken() when that
            // one is empty.
            String token = TextUtils.isEmpty(purchaseToken) ? request.purchase.getPurchaseToken() : purchaseToken;
            markOrderGoogleCompleted(request.orderItem, token);
            request.operation.complete();
        } else {
            String itemType = request.action == PurchaseAction.CONSUME ? "inapp" : "subs";
            onConsumeOrAcknowledgeSuccess(request.purchase, itemType, request.operation);
        }
    }

    private void handlePurchaseRepairFailure(PurchaseRepairRequest request,
                                             BillingResult billingResult, String purchaseToken) {
        // Only a local order answered with response 5 changes its row: to state 4 for consumes or
        // subscription rows, otherwise to state 3. Every failure then completes the operation.
        if (request.source == PurchaseRepairSource.LOCAL_ORDER
                && billingResult != null
                && billingResult.getResponseCode() == 5) {
            int state = request.action == PurchaseAction.CONSUME
                    || isSubscriptionOrder(request.orderItem)
                    ? 4
                    : 3;

            OrderDBExecutor.getInstance().markOrderStateByOrderToken(state, request.purchase.getPurchaseToken());
        }
        request.operation.complete();
    }

    /**
     * Finds the row by token, backing the purchase up first if no row exists. Subscriptions are
     * marked completed and re-read by purchase before the server commit. Every exit either
     * completes the operation or passes it to commitToBuyServer, which does.
     */
    private void onConsumeOrAcknowledgeSuccess(Purchase purchase, String productType,
                                               RepairOperation operation) {
        try {
            OrderItem mOrderItem = OrderDBExecutor.getInstance().getOrderByPurchaseToken(purchase.getPurchaseToken());
            if (mOrderItem == null) {
                PlayBillingManager.backUpPurchaseDataToDb(purchase, productType);
                mOrderItem = OrderDBExecutor.getInstance().getOrderByPurchaseToken(purchase.getPurchaseToken());
            }

            if (mOrderItem == null) {
                operation.complete();
                return;
            }

            if ("subs".equals(productType)) {
                markSubscriptionOrderGoogleCompleted(purchase.getPurchaseToken());
                mOrderItem = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
            }

            if (mOrderItem != null) {
                commitToBuyServer(mOrderItem, operation);
            } else {
                operation.complete();
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
            operation.complete();
        }
    }

    private boolean isInAppOrder(OrderItem orderItem) {
        // Compared without case, so "INAPP" counts as in-app.
        return orderItem != null && "inapp".equalsIgnoreCase(orderItem.itemType);
    }

    private boolean isSubscriptionOrder(OrderItem orderItem) {
        return orderItem != null && "subs".equalsIgnoreCase(orderItem.itemType);
    }

    /**
     * Subscription rows get the subscription completion mark; every other row, including untyped
     * ones, gets the general one.
     */
    private void markOrderGoogleCompleted(OrderItem orderItem, String purchaseToken) {
        if (isSubscriptionOrder(orderItem)) {
            markSubscriptionOrderGoogleCompleted(purchaseToken);
        } else {
            OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(purchaseToken);
        }
    }

    private void markSubscriptionOrderGoogleCompleted(String purchaseToken) {
        OrderDBExecutor.getInstance().markSubscriptionGoogleCompletedByOrderToken(purchaseToken);
    }

    /**
     * A throw during verification counts as an invalid signature, so that purchase is skipped.
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            return Security.verifyPurchase(
                    Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature()
            );
        } catch (Throwable e) {
            LogUtils.logException(e);
            return false;
        }
    }

    private boolean isServerCommittedOrder(OrderItem orderItem) {
        return orderItem != null && orderItem.state == 5;
    }

    /**
     * Keys are written in this order: position, extras, "fixOrder", then every start param. A
     * start param with the same name as an earlier key overwrites it.
     */
    private void reportPayPathOnFixService(long position, Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("position", position);
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("fixOrder", 1);

        if (startFixParams != null) {
            final Set<String> keys = startFixParams.keySet();
            for (String key : keys) {
                map.put(key, startFixParams.get(key));
            }
        }

        Analytics.logEvent("CdGooglePayPath", map);

    }

    /**
     * Implementation of GooglePayReporter: sends reports through the same path as this service's
     * own events, so they carry "fixOrder" and the start params.
     */
    @Override
    public void reportPayPath(long position, Map<String, Object> extra) {
        reportPayPathOnFixService(position, extra);
    }

    /**
     * Implemented by LocalPriceRefreshListener, which is passed to
     * GoodsInfoService.searchProductAndUpdateLocal and called when the refresh finishes.
     */
    public interface StepCompleteListener {
        void onComplete();
    }
}
