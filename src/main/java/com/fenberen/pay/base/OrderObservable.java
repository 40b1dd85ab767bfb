package com.fenberen.pay.base;

import com.fenberen.pay.base.data.PayCreateOrderResult;

import java.util.Observable;

/**
 * Hands each create-order reply to the pay screens that observe it; a screen keeps the reply whose
 * callerHashCode is its own.
 */
public class OrderObservable extends Observable {
    private static final OrderObservable INSTANCE = new OrderObservable();

    private PayCreateOrderResult orderData;

    public static OrderObservable getInstance() {
        return INSTANCE;
    }

    public PayCreateOrderResult getOrderData() {
        return orderData;
    }

    public void notifyData(PayCreateOrderResult result) {
        orderData = result;
        setChanged();
        notifyObservers(result);
    }
}
