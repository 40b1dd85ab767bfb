package com.tormelin.common;

import android.view.View;
import android.view.ViewStub;

/**
 * The app's ViewStubHolder ({@link com.tormelin.ViewStubHolder}) with the hook names its
 * subclasses use: view created: onViewInflated, initView or bindViews; data bound: bindData or
 * onBindData; shown when: shouldShow; theme on refresh: onApplyTheme, updateForeground; hidden:
 * onReset.
 */
public abstract class ViewStubHolder<D> extends com.tormelin.ViewStubHolder<D> {

    public ViewStubHolder(ViewStub viewStub) {
        super(viewStub);
    }

    public boolean isInflated() {
        return view != null;
    }

    @Override
    protected void onInflated(View view) {
        onViewInflated(view);
    }

    protected void onViewInflated(View view) {
        initView(view);
    }

    protected void initView(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
    }

    @Override
    protected void onBindView(View view, D data) {
        bindData(view, data);
    }

    protected void bindData(View view, D data) {
        onBindData(view, data);
    }

    protected void onBindData(View view, D data) {
    }

    @Override
    protected boolean hasData(D data) {
        return shouldShow(data);
    }

    protected boolean shouldShow(D data) {
        return data != null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        onApplyTheme();
        updateForeground();
    }

    protected void onApplyTheme() {
    }

    protected void updateForeground() {
    }

    @Override
    protected void onHide() {
        super.onHide();
        onReset();
    }

    protected void onReset() {
    }
}
