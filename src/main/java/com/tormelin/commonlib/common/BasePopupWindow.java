package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.View;

/**
 * A popup whose views are looked up by a {@link ViewInitializer} made by the subclass: an
 * {@link AbsPopupWindow} (dims its activity, follows its lifecycle) in that form.
 */
public abstract class BasePopupWindow<T extends BasePopupWindow.ViewInitializer> extends AbsPopupWindow<BasePopupWindow.ViewInitializer> {

    public BasePopupWindow(Context context) {
        super(context);
        if (getExtraStyle() != 0) {
            setAnimationStyle(getExtraStyle());
        }
    }

    protected abstract T createHolder();

    /** An animation style that replaces {@link #getAnimationStyle()}; 0 keeps it. */
    protected int getExtraStyle() {
        return 0;
    }

    @Override
    protected final ViewInitializer createViewHolder() {
        return createHolder();
    }

    @SuppressWarnings("unchecked")
    protected T getHolder() {
        return (T) getViewHolder();
    }

    public interface ViewInitializer extends AbsPopupWindow.ViewHolder {

        void initView(View v);

        @Override
        default void bindViews(View v) {
            initView(v);
        }
    }
}
