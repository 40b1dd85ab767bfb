/*
 * An AsyncViewStubHolder that turns on autoAttach when built from a stub, so content binds as soon
 * as it inflates. It also carries a close listener that subclasses fire through notifyClose.
 */
package com.tormelin.frame.inflate;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 使用stub构造时自动启用{@link #enableAutoAttach()}的AsyncViewStubHolder，并提供关闭回调
 */
public abstract class DialogViewStubHolder<D> extends AsyncViewStubHolder<D> {
    protected OnCloseListener closeListener = null;

    /**
     * Unlike the stub constructors, this one doesn't call enableAutoAttach, so autoAttach stays
     * false unless set later.
     */
    public DialogViewStubHolder() {
        super();
    }

    /**
     * 使用stub构造一个DialogViewStubHolder
     *
     * @param stub 可视化view
     */
    public DialogViewStubHolder(AsyncViewStub stub) {
        super(stub);
        enableAutoAttach();
    }

    /**
     * 使用layoutRes构造一个DialogViewStubHolder
     *
     * @param context  @NonNull
     * @param layoutId 视图布局id
     */
    public DialogViewStubHolder(@NonNull Context context, @LayoutRes int layoutId) {
        this(new AsyncViewStub(context, layoutId));
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;

    }

    protected final void notifyClose() {
        // Reads the field once, so a listener swapped out between the null check and the call
        // can't turn into a null call.
        OnCloseListener listener = closeListener;
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface OnCloseListener {
        public void onClose();
    }
}
