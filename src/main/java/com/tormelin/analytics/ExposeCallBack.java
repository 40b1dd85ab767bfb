/*
 * Callback type that takes a view together with its typed data.
 */
package com.tormelin.analytics;

import android.view.View;

/**
 * view 与关联数据的曝光回调
 */
public interface ExposeCallBack<D> {

    void onExpose(View view, D data);
}
