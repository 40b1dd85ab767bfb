// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): the presenter of the recharge screen.
package com.ralmetix.presenter;

public interface PayPresenter {
    void refresh();

    void consumeOrder();
}
