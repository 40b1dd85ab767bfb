package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.View;

/**
 * A tip bubble pointing at its anchor: an {@link ArrowMessagePopupWindow}, optionally of a fixed width.
 */
public class TipPopup extends ArrowMessagePopupWindow {

    private int gravity = -1;

    public TipPopup(Context context, String message, boolean isDayMode) {
        super(context, message, isDayMode);
    }

    public TipPopup(Context context, String message, boolean isDayMode, int width) {
        this(context, message, isDayMode);
        setWidth(width);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected int getGravity() {
        return gravity == -1 ? super.getGravity() : gravity;
    }

    /** Above or below the anchor, whichever half of the screen has room. */
    public void show(View anchor, int xOff, int yOff) {
        showAuto(anchor, xOff, yOff);
    }

    /** Below the anchor, with the arrow pointing at it or without an arrow. */
    public void showAtAnchor(View anchor, int xOff, int yOff, boolean withArrow) {
        if (withArrow) {
            showDropDownWithArrow(anchor, xOff, yOff);
        } else {
            showAsDropDown(anchor, xOff, yOff);
        }
    }
}
