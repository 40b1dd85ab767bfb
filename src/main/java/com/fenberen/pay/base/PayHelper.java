/*
 * Lets outside code register and remove a one-shot payment success listener by delegating to
 * PayUtils. It also has a package-private step that decides whether a charge result must be
 * confirmed before it reaches that listener.
 */
package com.fenberen.pay.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 对外提供支付结果监听器设置的辅助类。
 */
public final class PayHelper {

    private PayHelper() {
    }

    /**
     * 注册支付成功后的结果回调。
     *
     * @return 传入的同一 {@code observer} 实例，便于链式调用或保存引用以便后续 {@link #clearSuccessListener(PayUtils.PaySuccessListener)}。
     *
     * @param observer 支付结果监听器。
     */
    public static PayUtils.PaySuccessListener setSuccessListener(@Nullable Activity activity, @NonNull PayUtils.PaySuccessListener observer) {
        PayUtils.setOneShotListener(activity, observer);
        return observer;
    }

    /**
     * 已成功则直接分发；未成功则先请求支付结果确认，再通过 {@link PayUtils#dispatchPayCheckResult} 分发。
     */
    static void confirmAndDispatchPaySuccess(@NonNull PayUtils.PaySuccessResult chargeResult,
                                             @Nullable PayUtils.PaySuccessListener observer,
                                             @Nullable Activity activity) {
        if (chargeResult.isPaySuccess()) {
            PayUtils.dispatchPayCheckResult(chargeResult, observer);
            return;
        }
        // Dispatch happens only inside this callback, after the confirmation has been stored in
        // confirmResult, so the listener sees the checked outcome and not the raw one.
        PayResultConfirmHelper.requestPayResult(activity, chargeResult, true, check -> {
            chargeResult.confirmResult = check;
            PayUtils.dispatchPayCheckResult(chargeResult, observer);
        });
    }

    /**
     * 移除回调。
     */
    public static void clearSuccessListener(@Nullable PayUtils.PaySuccessListener observer) {
        PayUtils.clearOneShotListener(observer);
    }

}
