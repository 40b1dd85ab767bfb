// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the presenter of the recharge screen: with no pay server there is nothing to refresh or consume.
package com.ralmetix.presenter;

import android.content.Context;

public class PayPresenterImpl implements PayPresenter {
    public PayPresenterImpl(Context context) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void consumeOrder() {
    }
}
