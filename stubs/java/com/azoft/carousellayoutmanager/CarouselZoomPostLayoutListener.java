// Stand-in for the carousel layout manager (the app's fork): shrinks each item by its distance from the centre and
// moves it inwards by what it lost, so the row stays tight. a = transformChild; b = how far apart the items sit, in
// multiples of the default spread (both overridden by the app).
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener {
    private static final float SCALE_MULTIPLIER = 0.17f;

    public ItemTransformation a(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0f, 1.0f - SCALE_MULTIPLIER * Math.abs(itemPositionToCenterDiff));
        float shift = Math.signum(itemPositionToCenterDiff) * child.getMeasuredWidth() * (1 - scale) / 2f;
        return new ItemTransformation(scale, scale, -shift, 0);
    }

    public float b() {
        return 1.0f;
    }
}
