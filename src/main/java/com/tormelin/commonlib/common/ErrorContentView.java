package com.tormelin.commonlib.common;

import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;

/**
 * The loading or error cover of a page, inflated from its stub when first shown and hidden for a
 * null state; a tap on the error cover retries.
 */
public class ErrorContentView extends AsyncViewStubHolder<Integer> {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;

    private final Runnable retry;

    public ErrorContentView(AsyncViewStub stub, Runnable retry) {
        super(stub);
        this.retry = retry;
    }

    /** STATE_LOADING, STATE_ERROR, or null to hide the cover. */
    public void setState(Integer state) {
        bindData(state);
    }

    @Override
    protected void onViewInflated(View view) {
        view.setOnClickListener(v -> {
            Integer state = data;
            if (state != null && state == STATE_ERROR && retry != null) {
                retry.run();
            }
        });
    }

    @Override
    protected void bindView(View view, Integer state) {
        view.setClickable(state != null);
    }
}
