package com.fenberen.pay.google.billing.local;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.PayManager;
import com.tormelin.commonlib.db.execute.DbCallback;

/**
 * Keeps each Play order on the device from the purchase until the buy server has it, so an order
 * cut short (closed screen, lost network) can be finished later by FixOrderService.
 */
public class OrderFixer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Records the purchase with the server order it pays (state 1); an order of the same token keeps
     * its state.
     */
    public static void saveOrderInfo(Purchase purchase, String couponId, String configId, String cdOrderId,
                                     String jumpUrl, String itemType) {
        OrderDBExecutor db = OrderDBExecutor.getInstance();
        OrderItem item = db.getOrderByPurchaseToken(purchase.getPurchaseToken());
        if (item == null) {
            item = new OrderItem();
            item.state = 1;
        }
        item.purchaseToken = purchase.getPurchaseToken();
        item.purchaseInfo = purchase.getOriginalJson();
        item.signature = purchase.getSignature();
        item.itemType = itemType;
        item.cdOrderId = cdOrderId;
        item.jumpUrl = jumpUrl;
        item.couponId = couponId;
        item.configId = configId;
        db.saveOrder(item);
    }

    /**
     * Hands the order of the purchase (an OrderItem, or null when none is kept) to the callback
     * on the main thread.
     */
    public static void findOrderByPurchase(Purchase purchase, DbCallback callback) {
        new Thread(() -> {
            OrderItem item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
            MAIN.post(() -> callback.onComplete(item));
        }, "OrderFixer").start();
    }

    /**
     * Commits the purchase to the buy server for the server order, keeping the order first if the
     * device has none for its token.
     */
    public static void commitToBuyServerIfNeeded(Purchase purchase, String itemType, String couponId, String configId,
                                                 String cdOrderId, String jumpUrl, boolean isOrderFixService,
                                                 IPayCallback callback) {
        OrderItem item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
        if (item == null) {
            saveOrderInfo(purchase, couponId, configId, cdOrderId, jumpUrl, itemType);
            item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
        }
        item.cdOrderId = cdOrderId;
        item.jumpUrl = jumpUrl;
        commitToBuyServerIfNeeded(item, isOrderFixService, callback);
    }

    /**
     * An order the buy server has (state 5) succeeds at once; otherwise the purchase data and its
     * signature go to the order's jump URL, and on success the order is marked state 5.
     */
    public static void commitToBuyServerIfNeeded(OrderItem item, boolean isOrderFixService, IPayCallback callback) {
        if (item.state == 5) {
            if (callback != null) {
                callback.success();
            }
            return;
        }
        PayManager.commitToBuyServer(item.jumpUrl, "", item.cdOrderId, item.purchaseInfo, item.signature, new IPayCallback() {
            @Override
            public void success() {
                OrderDBExecutor.getInstance().markOrderStateByOrderToken(5, item.purchaseToken);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.failed(errorCode, errorMsg);
                }
            }

            @Override
            public void cancel() {
                if (callback != null) {
                    callback.cancel();
                }
            }
        }, isOrderFixService);
    }
}
