package com.tormelin.bookread.common.view;

/**
 * Space around a block drawn on the page, in px.
 */
public class Pad {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Pad() {
    }

    public Pad(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
