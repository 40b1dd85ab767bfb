package com.tormelin.frame.inflate;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;

import callback.ItemCallback;

/**
 * The content of a list row that is inflated from a stub when the row first gets data
 * (AsyncRecycleViewHolder2 hands the row's stub in through attachStub). The row binds it with
 * bindData(item, position); the content view comes in through onInitView and is filled through
 * bindContent (by default bindData(View, D)). A detached content view reports onDetach;
 * recycling the row reports onViewRecycled.
 */
public abstract class AsyncHolder<D> extends AsyncLoadResult<D> {

    protected ItemCallback<D, AsyncLoadResult<D>> callback;
    private View itemView;
    private AbsRecycleViewAdapter<D, ?> adapter;
    private int position = RecyclerView.NO_POSITION;

    public AsyncHolder() {
        super((AsyncViewStub) null);
    }

    /** Called from the subclass's constructor. */
    protected void init() {
    }

    public void attachStub(AsyncViewStub stub) {
        setStub(stub);
        ViewParent parent = stub == null ? null : stub.getParent();
        itemView = parent instanceof View ? (View) parent : stub;
    }

    public void setCallback(ItemCallback<D, AsyncLoadResult<D>> callback) {
        this.callback = callback;
    }

    public void setAdapter(AbsRecycleViewAdapter<D, ?> adapter) {
        this.adapter = adapter;
    }

    public AbsRecycleViewAdapter<D, ?> getAdapter() {
        return adapter;
    }

    public void bindData(D item, int position) {
        this.position = position;
        bindData(item);
    }

    public D getItem() {
        return getData();
    }

    public int getPosition() {
        return position;
    }

    /** The view whose exposure is reported. */
    public View getReportSource() {
        return getContentView();
    }

    public int getReportPosition() {
        return position;
    }

    public View getItemView() {
        return itemView;
    }

    public View getContentView() {
        return getView();
    }

    public boolean isInflated() {
        return getView() != null;
    }

    public int getViewType() {
        return 0;
    }

    /** Whether the row draws its own card background. */
    public boolean showBackground() {
        return true;
    }

    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);
        onInitView(view);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                onDetach();
            }
        });
    }

    /** The content view was inflated. */
    protected void onInitView(@NonNull View view) {
    }

    @Override
    protected void bindView(View view, D data) {
        bindContent(view, data);
    }

    protected void bindContent(View content, D data) {
        bindData(content, data);
    }

    @Override
    protected void onLayoutDone() {
        super.onLayoutDone();
        onContentInflated();
        applyDayMode();
    }

    /** The content view is in place and bound for the first time. */
    protected void onContentInflated() {
    }

    @Override
    public void onShow() {
        super.onShow();
        onVisible();
    }

    protected void onVisible() {
    }

    public boolean isDayMode() {
        return !isDarkMode();
    }

    public void applyDayMode() {
    }

    public void onDetach() {
    }

    /** Tells the callback that the content was seen. */
    public void notifyShow() {
        if (callback != null) {
            callback.onItemShow(this);
        }
    }

    public void onUnbind() {
        onViewRecycled();
    }

    protected void onViewRecycled() {
        recycle();
    }

    protected void recycle() {
    }

    public void onDestroy() {
        onUnbind();
    }
}
