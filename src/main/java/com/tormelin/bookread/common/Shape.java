/*
 * Holds a width and height, pixels when built by getScreenSize, with a landscape flag, and derives
 * column width, diagonal and whether the display counts as a tablet. equals and hashCode use only
 * width and height, so shapes differing only in orientation are equal.
 */
package com.tormelin.bookread.common;

import android.util.DisplayMetrics;

import com.tormelin.bookread.BookReadConst;

public class Shape {

    public int width;
    public int height;
    public boolean landscape;

    public Shape(int w, int h) {
        this.width = w;
        this.height = h;
    }


    public Shape(boolean landscape, int w, int h) {
        this.landscape = landscape;
        this.width = w;
        this.height = h;
    }

    public int getColumnWidth() {
        // Landscape splits the width into two columns: 2400 wide gives 1200.
        return landscape ? (width >> 1) : width;
    }

    public double getDiagonal() {
        return Math.hypot(width, height);
    }

    public static final int TABLET_THRESHOLD_DP = 960;

    public static Shape getScreenSize() {
        DisplayMetrics dm = BookReadConst.getContext().getResources().getDisplayMetrics();
        // Landscape only when strictly wider than tall; a square display counts as portrait.
        return new Shape(dm.widthPixels > dm.heightPixels, dm.widthPixels, dm.heightPixels);
    }


    /**
     * 是否平板
     */
    public static boolean isTablet() {
        Shape shape = getScreenSize();
        // Compares the longer side in dp. For example, 1280x800dp gives true, and a 2400x1080
        // pixel phone at density 3 (800x360dp) gives false.
        float density = BookReadConst.getContext().getResources().getDisplayMetrics().density;
        return Math.max(shape.height, shape.width) / density >  TABLET_THRESHOLD_DP;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null|| !(o instanceof Shape))
            return false;

        Shape s = (Shape) o;
        return s.width == this.width && s.height == this.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
