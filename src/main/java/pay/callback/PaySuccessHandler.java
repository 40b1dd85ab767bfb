/*
 * Delivers a payment-success callback at most once. onLaunchPay registers the handler with
 * PayUtils, and the first onSuccess then marks it released, clears its pending messages and hands
 * the result to the callback. release unregisters through PayHelper, marks it released and drops
 * the callback, so any later onSuccess call does nothing.
 */
package pay.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.pay.base.PayHelper;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.commonlib.ndaction.LinkSpan;

public class PaySuccessHandler extends LinkSpan implements PayUtils.PaySuccessListener {
    /**
     * Set by release or by the first onSuccess, and never cleared. While true, onSuccess returns
     * without acting.
     */
    private boolean released;

    @Nullable
    private OnPaySuccess callback;

    public PaySuccessHandler(@NonNull OnPaySuccess onPaySuccess) {
        callback = onPaySuccess;
    }

    public void release() {
        PayHelper.clearSuccessListener(this);
        this.released = true;
        // Dropping the reference means the callback is no longer held once release returns.
        callback = null;
        this.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLaunchPay() {
        // Registers on every launch; a listener already registered is not added again.
        PayUtils.registerPaySuccessListener(this);
    }

    @Override
    public final void onSuccess(@Nullable PayUtils.PaySuccessResult result) {
        if (!this.released) {
            this.released = true;
            this.removeCallbacksAndMessages(null);
            // The callback is delivered at most once.
            OnPaySuccess pending = this.callback;
            // The field is cleared before the call, so the callback is not held after delivery
            // even if it throws.
            this.callback = null;
            if (pending != null) {
                pending.onPaySuccess(result);
            }
        }
    }


    public interface OnPaySuccess {
        void onPaySuccess(@Nullable PayUtils.PaySuccessResult result);
    }

}
