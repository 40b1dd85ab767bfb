/*
 * Pay callbacks that PayInfoDispatch calls on a context implementing them.
 */
package com.tormelin.bookread.text.readfile;

public interface PayInfoListener {

    void onPayUpdated(PayInfoData data);

    void onPayChanged(PayInfoData data);
}
