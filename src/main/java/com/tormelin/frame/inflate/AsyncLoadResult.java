package com.tormelin.frame.inflate;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * An AsyncViewStubHolder whose subclasses name its hooks in their own words: a subclass
 * implements one name of each step and the others pass on to it.
 * View created: initViews, initView, onViewCreated or bindView(View).
 * Data bound: bindData(View, D) or onBindData(View, D).
 * Shown when: checkData, isValidData, isDataValid or hasContent (default: data present).
 * Exposed: onShow or onShown. Refreshed: onRefresh. Theme: onThemeChanged.
 */
public abstract class AsyncLoadResult<D> extends AsyncViewStubHolder<D> {

    public AsyncLoadResult(AsyncViewStub stub) {
        super(stub);
    }

    public AsyncLoadResult(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    /** Binds the data (shown or hidden by the check above). */
    public void bind(D data) {
        bindData(data);
    }

    public void onExpose() {
        expose();
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        initViews(view);
    }

    protected void initViews(@NonNull View view) {
        initView(view);
    }

    protected void initView(@NonNull View view) {
        onViewCreated(view);
    }

    protected void onViewCreated(@NonNull View view) {
        bindView(view);
    }

    protected void bindView(View view) {
    }

    @Override
    protected void bindView(View view, D data) {
        bindData(view, data);
    }

    protected void bindData(View view, D data) {
        onBindData(view, data);
    }

    protected void onBindData(View view, D data) {
    }

    @Override
    protected boolean shouldShow(D data) {
        return checkData(data);
    }

    protected boolean checkData(D data) {
        return isValidData(data);
    }

    protected boolean isValidData(D data) {
        return isDataValid(data);
    }

    protected boolean isDataValid(D data) {
        return hasContent(data);
    }

    protected boolean hasContent(D data) {
        return super.shouldShow(data);
    }

    @Override
    protected void onBindData() {
        onShow();
    }

    protected void onShow() {
        onShown();
    }

    protected void onShown() {
    }

    @Override
    public void refresh() {
        super.refresh();
        onRefresh();
    }

    protected void onRefresh() {
        onThemeChanged();
    }

    protected void onThemeChanged() {
    }

    /** The activity came back: items the view shows are drawn again. */
    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        onRecycle();
    }

    protected void onRecycle() {
    }
}
