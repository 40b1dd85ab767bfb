package com.tormelin.reader.view.source;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Keeps a view shifted by fixed offsets across relayouts by remembering where layout placed it.
 */
public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topAndBottomOffset;
    private int leftAndRightOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this on view layout to layout the view with our given offsets.
     */
    public void onViewLayout() {
        // Now grab the intended top
        this.layoutTop = this.view.getTop();
        this.layoutLeft = this.view.getLeft();

        // And offset it as needed
        applyOffsets();
    }

    private void applyOffsets() {
        // Moves by the wanted offset minus the current displacement, so repeated calls do not
        // accumulate. With layoutTop 100, current top 110 and offset 25, it moves by 15.
        ViewCompat.offsetTopAndBottom(view, this.topAndBottomOffset - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(view, this.leftAndRightOffset - (this.view.getLeft() - this.layoutLeft));

    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset does nothing and returns false.
        if (this.topAndBottomOffset != offset) {
            this.topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (this.leftAndRightOffset != offset) {
            this.leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return this.topAndBottomOffset;
    }

    public int getLeftAndRightOffset() {
        return this.leftAndRightOffset;
    }

    public int getLayoutTop() {
        return this.layoutTop;
    }

    public int getLayoutLeft() {
        return this.layoutLeft;
    }
}
