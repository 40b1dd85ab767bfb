package com.fenberen.pay.base;

import androidx.annotation.Nullable;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells the reading screens that a recharge went through: each result of the pay-success bus goes
 * to the one-time observer, if set, and then to every observer.
 */
public class GoogleRechargeObservable extends Observable implements PayUtils.PaySuccessListener {
    private static final GoogleRechargeObservable INSTANCE = new GoogleRechargeObservable();

    @Nullable
    private Observer tempObserver;

    private GoogleRechargeObservable() {
        PayUtils.registerPaySuccessListener(this);
    }

    public static GoogleRechargeObservable getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the one-time observer; it is told of the next result only.
     */
    public void setTempObserver(@Nullable Observer observer) {
        tempObserver = observer;
    }

    @Override
    public void onLaunchPay() {
    }

    @Override
    public void onSuccess(@Nullable PayUtils.PaySuccessResult result) {
        if (result == null) {
            return;
        }
        GoogleResult googleResult = new GoogleResult(result);
        Observer observer = tempObserver;
        tempObserver = null;
        if (observer != null) {
            observer.update(this, googleResult);
        }
        setChanged();
        notifyObservers(googleResult);
    }

    public static class GoogleResult {
        public final PayUtils.PaySuccessResult result;

        public GoogleResult(PayUtils.PaySuccessResult result) {
            this.result = result;
        }
    }
}
