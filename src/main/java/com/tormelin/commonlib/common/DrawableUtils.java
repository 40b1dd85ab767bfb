package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

/**
 * Background drawables built in code: solid or gradient fills, rounded corners, borders and
 * selected-state pairs. Sizes are pixels; radii arrays hold an x and y radius per corner, clockwise
 * from top-left. Built on {@link GradientDrawableFactory}.
 */
public class DrawableUtils {

    public static GradientDrawable createRoundRect(Context context, int color, float radius) {
        return GradientDrawableFactory.createSolid(context, color, (int) radius);
    }

    public static GradientDrawable createRoundRect(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        return GradientDrawableFactory.createBordered(context, color, strokeColor, strokeWidth, (int) radius);
    }

    public static GradientDrawable createRoundRectDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createRoundedDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createSolidRound(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createSolidRoundDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createMaskDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable getGradientDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createGradientDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int color, float radius) {
        return createRoundRect(context, color, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, color, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createStrokeDrawable(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        return createRoundRect(context, color, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int color, float[] radii) {
        return GradientDrawableFactory.createSolidRadii(context, color, radii);
    }

    public static GradientDrawable createCornerRect(Context context, int color, float[] radii) {
        return GradientDrawableFactory.createSolidRadii(context, color, radii);
    }

    public static GradientDrawable createCornerDrawable(Context context, int color, int strokeColor, int strokeWidth, float[] radii) {
        return GradientDrawableFactory.createBorderedRadii(context, color, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRoundDrawableWithRadii(Context context, int color, int strokeColor, int strokeWidth, float[] radii) {
        return createCornerDrawable(context, color, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, Orientation orientation) {
        return GradientDrawableFactory.createGradient(context, colors, orientation);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, Orientation orientation) {
        return GradientDrawableFactory.createGradient(context, colors, orientation);
    }

    public static GradientDrawable createGradient(Context context, int[] colors, Orientation orientation,
                                                  int strokeColor, int strokeWidth, float radius) {
        return GradientDrawableFactory.createGradientWithStroke(context, colors, orientation, strokeColor, strokeWidth, (int) radius);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, Orientation orientation,
                                                          int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradientDrawableWithAngle(Context context, int[] colors, Orientation orientation,
                                                                   int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradientWithCorner(Context context, int[] colors, Orientation orientation,
                                                            int strokeColor, int strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createStrokedGradient(Context context, int[] colors, Orientation orientation,
                                                         int strokeColor, int strokeWidth, int radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /** normal by default, selected when the view is selected. */
    public static Drawable createSelector(Drawable normal, Drawable selected) {
        return GradientDrawableFactory.createSelectedState(normal, selected);
    }

    public static Drawable createSelectorDrawable(Drawable normal, Drawable selected) {
        return createSelector(normal, selected);
    }

    /** The eight radii of corners topLeft, topRight, bottomRight, bottomLeft. */
    public static float[] createCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    public static float[] createRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return createCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Radii mirrored for right-to-left layouts (left and right corners swap), as given otherwise.
     */
    public static float[] resolveRadii(float[] radii) {
        if (radii == null || radii.length != 8 || !com.tormelin.frame.LayoutDirectionUtils.isRtl()) {
            return radii;
        }
        return new float[]{radii[2], radii[3], radii[0], radii[1], radii[6], radii[7], radii[4], radii[5]};
    }
}
