// Stand-in for the carousel layout manager (the app's fork): the scale and shift given to one item
// (b/c are the scales, f sets both; the obfuscated names the app calls).
package com.azoft.carousellayoutmanager;

public class ItemTransformation {
    float scaleX;
    float scaleY;
    final float translationX;
    final float translationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
    }

    public float b() {
        return scaleX;
    }

    public float c() {
        return scaleY;
    }

    public void f(float scale) {
        scaleX = scale;
        scaleY = scale;
    }
}
