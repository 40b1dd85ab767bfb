/*
 * Wraps a ViewStub and inflates it only the first time bindData gets data that hasData accepts.
 * Each bind then sets visibility and calls onBindView, or onHide when there is no data. refresh
 * and postToView do nothing until the view exists. The ready and suspended flags are only stored
 * for callers and never consulted by the holder.
 */
package com.tormelin;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;

public abstract class ViewStubHolder<D> {
    /**
     * 绑定的数据
     */
    protected D data;

    /**
     * Set only through setReady. Both isReady and isAttached report it.
     */
    private boolean ready;
    /** 是否挂起 */
    protected boolean suspended = false;
    private ViewStub viewStub;

    protected View view;

    /**
     * When true, hidden views become INVISIBLE and keep their layout space. Otherwise they become
     * GONE.
     */
    boolean invisibleWhenHidden = false;

    public ViewStubHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /**
     * Inflation must happen before the visibility step so a first bind with data shows the new
     * view. A bind with no data before any inflation leaves view null and only calls onHide.
     */
    public final void bindData(D data) {
        this.data = data;

        boolean hasData = hasData(data);
        if (hasData) {
            inflateView();
        }

        if (view != null) {
            view.setVisibility(hasData ? View.VISIBLE : (invisibleWhenHidden ? View.INVISIBLE : View.GONE));
            if (!hasData) {
                // Stops any running animation on a view that has just been hidden.
                view.clearAnimation();
            }
        }

        if (!hasData) {
            onHide();
        } else if (view != null) {
            onBindView(view, data);
        }
    }

    public void inflateView() {
        // After inflation a ViewStub removes itself from its parent, so the parent check keeps
        // inflate from running a second time.
        if (view == null && viewStub != null && viewStub.getParent() != null) {
            view = viewStub.inflate();
            onInflated(view);
        }
    }

    public final void refresh() {
        if (view == null) {
            return;
        }
        onRefresh();
    }

    /** 投递到UI线程更新界面 */
    protected void postToView(Runnable runnable) {
        if (view == null) return;
        view.post(runnable);
    }

    /**
     * Does nothing when data is null, so rebind never hides the view.
     */
    public void rebind() {
        if (data == null) return;
        bindData(data);
    }

    protected abstract void onBindView(View view, D data);

    /**
     * Valid only after inflation, because view is null before that.
     */
    protected <V extends View> V findView(@IdRes int res) {
        return view.findViewById(res);
    }

    /* getter func */
    public View getView() {
        return view;
    }

    public D getData() {
        return data;
    }

    public boolean isReady() {
        return ready;
    }

    /** 触发时机：依附到解析Xml后成功拿到ViewRoot  */
    protected abstract void onInflated(View view);



    /** 在绑定数据前调用，子类可自定义 */
    protected boolean hasData(D data) {
        return data != null;
    }

    public boolean isAttached() {
        return ready;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /** 已经展示在界面 */
    public boolean isShown() {
        // Checks this view's own visibility only, not that of its ancestors.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @CallSuper
    protected void onRefresh() {}

    public void onShow(){}

    protected void onHide() {}

    public void suspend() {
        this.suspended = true;
    }

    public void resume() {
        this.suspended = false;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


    public void setInvisibleWhenHidden(boolean invisibleWhenHidden) {
        this.invisibleWhenHidden = invisibleWhenHidden;
    }
}
