// Stand-in for the SVGA player: the size of an animation (a = height, b = width).
package com.opensource.svgaplayer.utils;

public class SVGARect {
    private final double width;
    private final double height;

    public SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double a() {
        return height;
    }

    public double b() {
        return width;
    }
}
