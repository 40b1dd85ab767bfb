/*
 * Builds GradientDrawable backgrounds and StateListDrawable selectors in code. The many public
 * overloads narrow down to a few builders: createBordered and createBorderedRadii for solid fills,
 * createGradientFull and createGradientRadii for gradients, and createStateDrawable for selectors,
 * with the apply helpers shared between them. The tint helpers mutate the given drawable and apply
 * a SRC_ATOP colour filter. The GradientDrawable builders construct a fresh drawable on each call.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 返回相关Drawable
 */
@SuppressWarnings("deprecation")
public class GradientDrawableFactory {

    /**
     * 创建一个带边框的实色GradientDrawable
     *
     * @param color       颜色
     * @param strokeColor 边框颜色
     * @param strokeWidth 边框宽度
     */

    public static final GradientDrawable createBordered(Context context,
                                                        int color, int strokeColor, int strokeWidth, int radius) {
        // The pixel corner radius applies to all four corners. createSolid passes stroke colour 0,
        // which is fully transparent, with width 0, so no border shows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 创建一个带边框的实色GradientDrawable
     *
     * @param color       颜色
     * @param strokeColor 边框颜色
     * @param strokeWidth 边框宽度
     */

    public static final GradientDrawable createBorderedRadii(Context context,
                                                             int color, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        // radii needs eight values: an x and y radius for top-left, top-right, bottom-right and
        // bottom-left, in that order.
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 创建一个Gradient
     *
     * @param colors      渐变分布色
     * @param orientation 渐变方向
     */

    public static final GradientDrawable createGradient(Context context,
                                                        int colors[], Orientation orientation) {
        // Zero stroke width and radius make createGradientFull skip both the border and the
        // rounding.
        return createGradientWithStroke(context, colors, orientation, 0, 0, 0);
    }

    /**
     * 创建一个Gradient
     *
     * @param colors      渐变分布色
     * @param orientation 渐变方向
     * @param strokeColor 边框颜色
     * @param strokeWidth 边框宽度
     * @param cornerRadius 半径
     */

    public static final GradientDrawable createGradientWithStroke(Context context,
                                                                  int colors[], Orientation orientation, int strokeColor,
                                                                  int strokeWidth, int cornerRadius) {
        // Fixes the gradient centre at the middle of the bounds.
        return createGradientFull(context, colors, orientation, 0.5f, 0.5f,
                strokeColor, strokeWidth, cornerRadius);
    }

    /**
     * 创建一个 GradientDrawable
     *
     * @param colors      渐变分布色
     * @param orientation 渐变方向
     * @param shaderTypeCenterX    渐变中心X
     * @param shaderTypeCenterY    渐变中心Y
     * @param cornerRadius 半径
     * @param strokeColor 边框颜色
     * @param strokeWidth 边框宽度
     */
    public static final GradientDrawable createGradientFull(Context context,
                                                            int colors[], Orientation orientation, float shaderTypeCenterX,
                                                            float shaderTypeCenterY, int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();

        // A radius of zero or less leaves square corners, and a border is only set for a positive
        // width.
        if (cornerRadius > 0) {
            applyCornerRadius(drawable, cornerRadius);
        }

        // A single colour becomes a solid fill here; see applyColors.
        applyColors(drawable, colors, orientation, shaderTypeCenterX, shaderTypeCenterY);

        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * 创建一个Gradient
     *
     * @param colors      渐变分布色
     * @param orientation 渐变方向
     */

    public static final GradientDrawable createGradientRadii(Context context,
                                                             int colors[], Orientation orientation, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        // Per-corner radii are set before the colours; a single colour still becomes a solid fill.
        applyCornerRadii(drawable, radii);
        applyGradient(drawable, colors, orientation);
        return drawable;
    }

    /**
     * 创建一个实色的GradientDrawable
     *
     * @param color 颜色
     */

    public static final GradientDrawable createSolid(Context context, int color, int cornerRadius) {
        return createBordered(context, color, 0, 0, cornerRadius);
    }

    /**
     * 创建一个实色的GradientDrawable，四个角有不同的弧度
     *
     * @param color 颜色
     */
    public static final GradientDrawable createSolidRadii(Context context, int color, float[] radii) {
        return createBorderedRadii(context, color, 0, 0, radii);
    }

    /**
     * 创建一个有按压状态的Drawable
     *
     * @param normalDrawable  默认状态的Drawable
     * @param pressedDrawable 按压状态Drawable
     * @return Drawable
     */

    public static final Drawable createPressedState(Drawable normalDrawable,
                                                    Drawable pressedDrawable) {
        // StateListDrawable picks the first matching state, so the pressed entry must precede
        // WILD_CARD, which matches everything.
        int[] stateList = new int[]{android.R.attr.state_pressed};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        Drawable[] drawables = new Drawable[]{pressedDrawable, normalDrawable};
        return createStateDrawable(states, drawables);
    }

    /**
     * 创建一个有启用状态的Drawable
     *
     * @param normalDrawable  默认状态的Drawable
     * @param enabledDrawable 启用状态Drawable
     * @return Drawable
     */

    public static final Drawable createEnabledState(Drawable normalDrawable,
                                                    Drawable enabledDrawable) {
        // Enabled entry first, so a disabled view falls through to normalDrawable via WILD_CARD.
        int[] stateList = new int[]{android.R.attr.state_enabled};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        Drawable[] drawables = new Drawable[]{enabledDrawable,
                normalDrawable};
        return createStateDrawable(states, drawables);
    }

    /**
     * 创建一个有选中状态的Drawable
     *
     * @param normalDrawable   默认状态的Drawable
     * @param selectedDrawable 选中状态Drawable
     * @return Drawable
     */

    public static final Drawable createSelectedState(Drawable normalDrawable,
                                                     Drawable selectedDrawable) {
        int[] stateList = new int[]{android.R.attr.state_selected};
        int[][] states = new int[][]{stateList, StateSet.WILD_CARD};
        Drawable[] drawables = new Drawable[]{selectedDrawable, normalDrawable};
        return createStateDrawable(states, drawables);
    }

    /**
     * 修改 res/drawable/*  Drawable 按压状态，透明度为127
     *
     * @param drawable
     */

    public static final Drawable createPressedAlpha(Context context,
                                                    @DrawableRes int drawable) {
        // res is the unmodified resource drawable shown when the view is not pressed.
        Drawable res = ContextCompat.getDrawable(context, drawable);

        // Loaded a second time and mutated so the alpha of 127, about half of 255, does not spread
        // to the normal drawable or to others loaded from the same resource.
        Drawable translucentDrawable = ContextCompat.getDrawable(context, drawable).mutate();
        translucentDrawable.setAlpha(127);

        return createPressedState(res, translucentDrawable);
    }

    /**
     * 创建一个StateDrawable
     *
     * @param states   状态
     * @param drawable 对应的Drawable
     */

    public static final Drawable createStateDrawable(int[][] states,
                                                     Drawable[] drawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // states and drawable are paired by index, and drawable must have at least as many entries
        // as states or the loop fails.
        for (int i = 0; i < states.length; ++i) {
            stateDrawable.addState(states[i], drawable[i]);
        }
        return stateDrawable;
    }

    /**
     * 返回填充了颜色的Drawable
     *
     * @param color
     * @param drawable
     * @return
     */
    public static Drawable tintDrawable(int color, Drawable drawable) {
        // Mutates and returns the passed drawable itself. SRC_ATOP paints the colour only where
        // the drawable is opaque, so an icon keeps its shape and takes the new colour.
        Drawable res = drawable.mutate();
        res.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);   //颜色覆盖模式
        return res;
    }

    /**
     * 返回填充了颜色的Drawable
     *
     * @param color
     * @param resId
     * @return
     */
    public static Drawable tintDrawableRes(Context context, int color, int resId) {
        // Uses the deprecated Resources.getDrawable, which the class-level SuppressWarnings
        // covers.
        return applyTint(context, color, context.getResources().getDrawable(resId));
    }

    public static Drawable applyTint(Context context, int color, Drawable resId) {
        // Same as tintDrawable; the parameter named resId holds a Drawable, not a resource id.
        Drawable res = resId.mutate();
        res.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);   //颜色覆盖模式
        return res;
    }

    public static void applyCornerRadius(GradientDrawable drawable, int cornerRadius) {
        drawable.setCornerRadius(cornerRadius);
    }

    public static void applyCornerRadii(Drawable drawable, float[] radii) {
        // Drawables of any other type are left unchanged without error.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadii(radii);
        }
    }

    public static void applyColors(GradientDrawable drawable, int[] colors, Orientation orientation, float shaderTypeCenterX, float shaderTypeCenterY) {
        // Two or more colours form a gradient along orientation; one colour gives a solid fill and
        // ignores orientation. An empty array throws ArrayIndexOutOfBoundsException at colors[0].
        if (colors.length > 1) {
            drawable.setColors(colors);
            drawable.setOrientation(orientation);
        } else {
            drawable.setColor(colors[0]);
        }

        // The centre is set in both branches, so a solid fill carries it too.
        drawable.setGradientCenter(shaderTypeCenterX, shaderTypeCenterY);
    }

    public static void applyGradient(GradientDrawable drawable, int[] colors, Orientation orientation) {
        applyColors(drawable, colors, orientation, 0.5f, 0.5f);
    }

    /** Solid fill with all four corners rounded by radius pixels. */
    public static final GradientDrawable create(Context context, int color, float radius) {
        // The float radius is truncated, so 7.9 becomes 7 pixels.
        return createSolid(context, color, (int) radius);
    }

    /**
     * Same result as create; both truncate the radius to whole pixels.
     */
    public static final GradientDrawable createRound(Context context, int color, float radius) {
        return createSolid(context, color, (int) radius);
    }

    public static final GradientDrawable createRoundRect(Context context, int color, float radius) {
        return createSolid(context, color, (int) radius);
    }

    public static final GradientDrawable createRoundWithStroke(Context context, int color, int strokeColor, int strokeWidth, float radius) {
        return createBordered(context, color, strokeColor, strokeWidth, (int) radius);
    }

    /**
     * Alias for createSolidRadii with no border.
     */
    public static final GradientDrawable createWithRadii(Context context, int color, float[] radii) {
        return createSolidRadii(context, color, radii);
    }

    public static final GradientDrawable createRoundDrawable(Context context, int color, float[] radii) {
        return createSolidRadii(context, color, radii);
    }

    /**
     * Same as createRoundRectDrawable: a fill with a border and per-corner radii.
     */
    public static final GradientDrawable createRoundDrawable(Context context, int color, int strokeColor, int strokeWidth, float[] radii) {
        return createBorderedRadii(context, color, strokeColor, strokeWidth, radii);
    }

    public static final GradientDrawable createRoundRectDrawable(Context context, int color, int strokeColor, int strokeWidth, float[] radii) {
        return createBorderedRadii(context, color, strokeColor, strokeWidth, radii);
    }

    public static final GradientDrawable createGradientDrawable(Context context, int[] colors, Orientation orientation,
                                                                int strokeColor, int strokeWidth, float cornerRadius) {
        // The float radius is truncated to int, so a radius under 1 ends up as 0 and gives square
        // corners.
        return createGradientWithStroke(context, colors, orientation, strokeColor, strokeWidth, (int) cornerRadius);
    }

    public static final GradientDrawable createGradientDrawableWithRadii(Context context, int[] colors, Orientation orientation, float[] radii) {
        return createGradientRadii(context, colors, orientation, radii);
    }

    /** normal by default, selected when the view is selected. */
    public static final Drawable createSelector(Drawable normalDrawable, Drawable selectedDrawable) {
        return createSelectedState(normalDrawable, selectedDrawable);
    }

    public static Drawable createTintedDrawable(Context context, int color, int resId) {
        // Resolves resId through the deprecated getDrawable path and tints it with SRC_ATOP.
        return tintDrawableRes(context, color, resId);
    }
}
