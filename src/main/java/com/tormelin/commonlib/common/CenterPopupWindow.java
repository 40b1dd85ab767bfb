package com.tormelin.commonlib.common;

import android.content.Context;

/**
 * A popup shown in the middle of its activity, fading in and out.
 */
public abstract class CenterPopupWindow<VH extends AbsPopupWindow.ViewHolder> extends AbsPopupWindow<VH> {

    public CenterPopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getAnimationStyle() {
        return android.R.style.Animation_Dialog;
    }

    /** A tap outside or the back key closes a cancelable popup. */
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected boolean isFocusablePopup() {
        return isCancelable();
    }
}
