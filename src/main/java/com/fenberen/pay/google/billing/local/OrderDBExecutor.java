package com.fenberen.pay.google.billing.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.billingclient.api.Purchase;
import com.tormelin.commonlib.FrameLibConst;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's table of Play orders, keyed by purchase token (see OrderItem for the states).
 */
public class OrderDBExecutor extends SQLiteOpenHelper {
    private static final String TABLE = "google_order";
    private static final String[] COLUMNS = {"purchase_token", "purchase_info", "signature", "item_type", "state",
            "cd_order_id", "jump_url", "coupon_id", "config_id"};
    private static OrderDBExecutor instance;

    private OrderDBExecutor(Context context) {
        super(context, "google_order.db", null, 1);
    }

    public static synchronized OrderDBExecutor getInstance() {
        if (instance == null) {
            instance = new OrderDBExecutor(FrameLibConst.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (purchase_token TEXT PRIMARY KEY, purchase_info TEXT, signature TEXT,"
                + " item_type TEXT, state INTEGER, cd_order_id TEXT, jump_url TEXT, coupon_id TEXT, config_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the order, or replaces the row of its token.
     */
    public synchronized void saveOrder(OrderItem item) {
        ContentValues values = new ContentValues();
        values.put("purchase_token", item.purchaseToken);
        values.put("purchase_info", item.purchaseInfo);
        values.put("signature", item.signature);
        values.put("item_type", item.itemType);
        values.put("state", item.state);
        values.put("cd_order_id", item.cdOrderId);
        values.put("jump_url", item.jumpUrl);
        values.put("coupon_id", item.couponId);
        values.put("config_id", item.configId);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized OrderItem getOrderByPurchaseToken(String purchaseToken) {
        List<OrderItem> items = query("purchase_token = ?", purchaseToken);
        return items.isEmpty() ? null : items.get(0);
    }

    public OrderItem getOrderByPurchase(Purchase purchase) {
        return purchase == null ? null : getOrderByPurchaseToken(purchase.getPurchaseToken());
    }

    /**
     * The orders the store has not finished with (neither state 2 nor 5).
     */
    public synchronized List<OrderItem> getOrdersNotCompleted() {
        return query("state NOT IN (2, 5)");
    }

    public synchronized List<OrderItem> getOrdersByStatus(int state) {
        return query("state = ?", String.valueOf(state));
    }

    public synchronized void markOrderStateByOrderToken(int state, String purchaseToken) {
        update("state", state, purchaseToken);
    }

    public synchronized void markOrderItemTypeByOrderToken(String itemType, String purchaseToken) {
        update("item_type", itemType, purchaseToken);
    }

    /** The in-app order is consumed: state 2. */
    public void markOrderCompleteByOrderToken(String purchaseToken) {
        markOrderStateByOrderToken(2, purchaseToken);
    }

    /** The subscription is acknowledged: state 2. */
    public void markSubscriptionGoogleCompletedByOrderToken(String purchaseToken) {
        markOrderStateByOrderToken(2, purchaseToken);
    }

    public synchronized void deleteOrderSync(OrderItem item) {
        getWritableDatabase().delete(TABLE, "purchase_token = ?", new String[]{item.purchaseToken});
    }

    private void update(String column, Object value, String purchaseToken) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        getWritableDatabase().update(TABLE, values, "purchase_token = ?", new String[]{purchaseToken});
    }

    private List<OrderItem> query(String selection, String... args) {
        List<OrderItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                OrderItem item = new OrderItem();
                item.purchaseToken = cursor.getString(0);
                item.purchaseInfo = cursor.getString(1);
                item.signature = cursor.getString(2);
                item.itemType = cursor.getString(3);
                item.state = cursor.getInt(4);
                item.cdOrderId = cursor.getString(5);
                item.jumpUrl = cursor.getString(6);
                item.couponId = cursor.getString(7);
                item.configId = cursor.getString(8);
                items.add(item);
            }
        }
        return items;
    }
}
