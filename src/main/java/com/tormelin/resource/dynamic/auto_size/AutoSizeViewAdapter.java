/*
 * Scales an inflated view tree from design pixels to the current screen, using the static scale
 * and fontScale that ViewAutoSizer sets. adaptView handles children first, then scales each view's
 * layout params, minimum sizes, padding, background, foreground, image drawable, text size and
 * line spacing, or rounded-image radii and border. Tags on each view record which steps are done,
 * so a view reached more than once is not scaled twice. A false size_auto_scale tag skips that
 * view and its whole subtree.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.annotation.SuppressLint;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.resource.dynamic.R;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class AutoSizeViewAdapter {
    public static float scale;

    public static float fontScale;

    public static void adaptView(View view, Rect rect, Outline outline, ViewSizeAdapterListener listener) {
        if (view == null) return;
        // A scale of 0 means it was never computed and 1 means no change; in either case the whole
        // tree is left alone.
        if (scale == 0f || scale == 1.0f) return;

        // The identity comparison works because the interceptor's autoboxing yields the cached
        // Boolean.FALSE. Returning here, before the child loop, also leaves every descendant
        // unscaled.
        if (view.getTag(R.id.tag_auto_size_disable) == Boolean.FALSE) return;

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                adaptView(viewGroup.getChildAt(i), rect, outline, listener);
            }
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Layout params have their own done tag, checked before the main one, so params that were
        // absent on an earlier pass are still scaled once they exist.
        if (layoutParams != null && view.getTag(R.id.tag_auto_size_layout_params_done) != Boolean.TRUE) {
            LayoutParamAdapter.scaleLayoutParams(layoutParams, scale);
            view.setTag(R.id.tag_auto_size_layout_params_done, Boolean.TRUE);
        }

        // Everything below is applied at most once per view.
        if (view.getTag(R.id.tag_auto_size_done) == Boolean.TRUE) return;

        // ConstraintLayout's minimum sizes are read and written through its own getters and
        // setters rather than View's.
        if (view instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            int minHeight = constraintLayout.getMinHeight();
            if (minHeight > 0) {
                constraintLayout.setMinHeight(scaleMinSize(minHeight));
            }

            int minWidth = constraintLayout.getMinWidth();
            if (minWidth > 0) {
                constraintLayout.setMinWidth(scaleMinSize(minWidth));
            }
        } else {
            int minHeight = view.getMinimumHeight();
            if (minHeight > 0) {
                view.setMinimumHeight(scaleMinSize(minHeight));
            }

            int minWidth = view.getMinimumWidth();
            if (minWidth > 0) {
                view.setMinimumWidth(scaleMinSize(minWidth));
            }
        }

        adaptPadding(view);

        // 背景
        Drawable background = view.getBackground();
        if (background != null) {
            DrawableAdapter.scaleDrawable(background, scale, rect, outline);
        }

        // 前景
        DrawableAdapter.scaleDrawable(view.getForeground(), scale, rect, outline);

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            DrawableAdapter.scaleDrawable(drawable, scale, rect, outline);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels; it is scaled by fontScale and set back with
            // COMPLEX_UNIT_PX, so density is not applied a second time.
            float fontSize = textView.getTextSize();
            if (fontSize > 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(fontSize));

            float space = textView.getLineSpacingExtra();
            if (space != 0.0f) {
                // Extra line spacing uses the layout scale, not fontScale, and the multiplier is
                // kept.
                textView.setLineSpacing(scaleDimension(space), textView.getLineSpacingMultiplier());
            }
        } else if (view instanceof RoundedImageView) {
            RoundedImageView roundedImageView = (RoundedImageView) view;
            float leftRadius = roundedImageView.getCornerRadius(0);
            float rightRadius = roundedImageView.getCornerRadius(1);
            float rightBottomRadius = roundedImageView.getCornerRadius(3);
            float leftBottomRadius = roundedImageView.getCornerRadius(2);
            // The four radii are read by index and passed back in the setter's argument order,
            // each multiplied by scale; corners that are all zero are left alone.
            if (leftRadius != 0f || rightRadius != 0f || rightBottomRadius != 0f || leftBottomRadius != 0f) {
                roundedImageView.setCornerRadius(leftRadius * scale, rightRadius * scale, rightBottomRadius * scale, leftBottomRadius * scale);
            }

            float borderWidth = roundedImageView.getBorderWidth();
            if (borderWidth > 0) {
                roundedImageView.setBorderWidth(borderWidth * scale);
            }
        }

        // The listener sees each view after its children and its own properties are handled, but
        // before the done tag is set.
        if (listener != null) {
            listener.onViewSizeAdapted(view);
        }

        view.setTag(R.id.tag_auto_size_done, Boolean.TRUE);
    }

    @SuppressLint("NewApi")
    private static void adaptPadding(View view) {
        // Values are scaled before the zero check, so small padding can round away: with every
        // padding 1 and scale 0.4, each gives (int)(0.4 + 0.5) = 0, and the view keeps its
        // unscaled padding of 1.
        int paddingLeft = scalePixels(view.getPaddingLeft());
        int paddingRight = scalePixels(view.getPaddingRight());
        int paddingTop = scalePixels(view.getPaddingTop());
        int paddingBottom = scalePixels(view.getPaddingBottom());
        boolean isPaddingRelative = view.isPaddingRelative();

        int paddingStart = isPaddingRelative ? scalePixels(view.getPaddingStart()) : paddingLeft;
        int paddingEnd = isPaddingRelative ? scalePixels(view.getPaddingEnd()) : paddingRight;

        // 有些View可能初始值设置为0
        if (paddingStart == 0 && paddingEnd == 0 && paddingLeft == 0 && paddingRight == 0 && paddingTop == 0 && paddingBottom == 0)
            return;

        // Relative padding is written back as start and end, so the side each value was declared
        // for stays the same.
        if (isPaddingRelative) {
            view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        } else {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public static int scaleMinSize(int size) {
        if (scale == 0f || scale == 1.0f || size <= 0)
            return size;

        // Clamped to 1 so a positive minimum never becomes 0: size 1 at scale 0.4 gives (int)0.9 =
        // 0, which is returned as 1.
        return Math.max(1, scalePixels(size));
    }

    public static float scaleDimension(float size) {
        if (scale == 0f || scale == 1.0f)
            return size;

        return size * scale;
    }

    public static float scaleFontSize(float size) {
        if (fontScale == 0f || fontScale == 1.0f)
            return size;

        return size * fontScale;
    }

    public static int scalePixels(int pixels) {
        // Rounds half up for positive values: 7 at scale 1.5 gives 10.5 + 0.5 = 11. It has no
        // scale guard of its own and always reads the static scale.
        return (int) (pixels * scale + 0.5f);
    }
}
