/*
 * Adjusts each carousel item's transformation after the library's zoom layout and draws a
 * horizontal gradient shadow on the item. The parent's a() builds the transformation. This
 * override passes b() plus 0.2 to f(), then sets the alpha and direction of the child's shadow
 * view from the child's distance to the center. The first child seen is kept in centeredChild for
 * the listener's lifetime.
 */
package com.tormelin.reader.view.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.ItemTransformation;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.view.ViewHelper;
import com.jr.cdxs.stories.R;

public class StoreCarouselLayoutListener extends CarouselZoomPostLayoutListener {
    View centeredChild = null;
    float centerDiff;

    @Override
    public ItemTransformation a(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
        ItemTransformation value = super.a(child, itemPositionToCenterDiff, orientation);

        if (centeredChild == null) {
            centeredChild = child;
            centerDiff = itemPositionToCenterDiff;
        }

        // Example: a b() of 0.6 gives f(0.8), while 0.9 would reach 1.1, so f receives 0.9
        // unchanged.
        if (value.b() + 0.2f < 1.0f) {
            value.f(value.b() + 0.2f);
        } else {
            value.f(value.b());
        }

        View shadow = child.findViewById(R.id.shadow);

        if (centeredChild == child) {
            if (child.findViewById(R.id.book_name) instanceof TextView) {
                ((TextView) child.findViewById(R.id.book_name)).getText();
            }
            value.b();
            centerDiff = itemPositionToCenterDiff;
        }


        // The shadow view is optional. The gradient is created only while the view has no
        // background, and later calls reuse it.
        if (null != shadow) {
            if (shadow.getBackground() == null) {
                ViewHelper.setBackgroundKeepPadding(shadow, GradientDrawableFactory.createGradient(
                        child.getContext(),
                        new int[]{Color.parseColor("#cb000000"), Color.parseColor("#00000000")},
                        GradientDrawable.Orientation.LEFT_RIGHT));
            }

            GradientDrawable gradientDrawable = (GradientDrawable) shadow.getBackground();
            // Items half a step or more from center get a fully opaque shadow. Nearer items get (1
            // - b()) × 255 doubled and clamped to 50..255; for example, a b() of 0.8 gives 51,
            // doubled to 102.
            if (itemPositionToCenterDiff <= -0.5 || itemPositionToCenterDiff >= 0.5) {
                gradientDrawable.setAlpha(255);
            } else if (shadow.getBackground() instanceof GradientDrawable) {
                try {
                    float cut = 1 - value.b();
                    int alpha = (int) (255 * cut);
                    gradientDrawable.setAlpha(Math.max(50, Math.min(255, alpha * 2)));
                } catch (Throwable e) {
                    Log.s(e);
                }
            }

            // The gradient runs right-to-left for items before the center and left-to-right for
            // items after it. At exactly 0, the previous orientation stays.
            if (itemPositionToCenterDiff < 0 && shadow.getBackground() instanceof GradientDrawable) {
                try {
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                } catch (Throwable e) {
                    Log.s(e);
                }
            }

            if (itemPositionToCenterDiff > 0) {
                try {
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                } catch (Throwable e) {
                    Log.s(e);
                }
            }
        }
        return value;
    }

    @Override
    public float b() {
        return 1.5f;
    }
}
