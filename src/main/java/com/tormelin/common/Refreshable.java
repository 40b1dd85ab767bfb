package com.tormelin.common;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.IdRes;

import com.tormelin.analytics.Exposable;

/**
 * A panel inflated from a ViewStub the first time it gets data to show, then shown, hidden and
 * bound again as its data changes; refresh() binds the last data again.
 * Subclasses name the steps in their own words and implement one name of each:
 * view created: onViewInflated, onInflated, initViews, initView or bindViews;
 * data bound: onBind, bindData, onBindData or bindContent;
 * shown when: shouldShow, isDataValid, isValidData, isValid or isAvailable (default: data present);
 * theme: applyTheme or updateTheme.
 */
public abstract class Refreshable<D> implements Exposable {
    private final ViewStub viewStub;
    protected View view;
    protected D data;
    private boolean autoRefresh;

    public Refreshable(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /** When set, each refresh() also applies the theme before binding again. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void bindData(D data) {
        this.data = data;
        boolean show = shouldShow(data);
        if (show && view == null && viewStub != null && viewStub.getParent() != null) {
            view = viewStub.inflate();
            onViewInflated(view);
        }
        if (view == null) {
            if (!show) {
                onHide();
            }
            return;
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            onBind(view, data);
            onShow();
        } else {
            view.clearAnimation();
            onHide();
        }
    }

    public void bind(D data) {
        bindData(data);
    }

    /** Binds the last data again. */
    public void refresh() {
        if (view != null && autoRefresh) {
            applyTheme();
        }
        if (data != null) {
            bindData(data);
        }
    }

    public void onRefresh() {
        refresh();
    }

    protected void onViewInflated(View view) {
        onInflated(view);
    }

    protected void onInflated(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        initView(view);
    }

    protected void initView(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
    }

    protected void onBind(View view, D data) {
        bindData(view, data);
    }

    protected void bindData(View view, D data) {
        onBindData(view, data);
    }

    protected void onBindData(View view, D data) {
        bindContent(view, data);
    }

    protected void bindContent(View view, D data) {
    }

    protected boolean shouldShow(D data) {
        return isDataValid(data);
    }

    protected boolean isDataValid(D data) {
        return isValidData(data);
    }

    protected boolean isValidData(D data) {
        return isValid(data);
    }

    protected boolean isValid(D data) {
        return isAvailable(data);
    }

    protected boolean isAvailable(D data) {
        return data != null;
    }

    protected void applyTheme() {
        updateTheme();
    }

    protected void updateTheme() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void expose() {
        onExpose();
    }

    public void onExpose() {
    }

    public View getView() {
        return view;
    }

    public View getContentView() {
        return view;
    }

    public D getData() {
        return data;
    }

    public Context getContext() {
        return view != null ? view.getContext() : viewStub.getContext();
    }

    public boolean isShown() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected <V extends View> V findView(@IdRes int id) {
        return view.findViewById(id);
    }
}
