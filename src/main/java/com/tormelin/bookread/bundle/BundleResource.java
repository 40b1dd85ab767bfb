/*
 * Supplies colors, drawable ids and built drawables for five visual styles of a bundle card, each
 * indexed by a style position from 0 to 4. Every array holds one entry per style, so a position
 * picks the matching row across all of them. The int getters fall back to entry 0 when the
 * position is out of range, while the create methods index their arrays with no fallback.
 * createBackground puts together the top, glow and bottom drawables into a shared layered
 * background.
 */
package com.tormelin.bookread.bundle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;

public class BundleResource {

    /**
     * Created eagerly when the class loads and returned by getInstance; the protected constructor
     * leaves subclassing open.
     */
    static BundleResource instance = new BundleResource();

    /**
     * 10dp converted to pixels once, when the singleton is built, and shared by the top and bottom
     * drawables.
     */
    private float cornerRadius = DimenUtils.dpToPx(10);

    // 各 style 的背景渐变色
    private int[][] topGradientColors = new int[][]{
            {
                    Color.parseColor("#ec8964"), Color.parseColor("#d85f4c")
            },
            {
                    Color.parseColor("#f27568"), Color.parseColor("#c94670")
            },
            {
                    Color.parseColor("#e6a182"), Color.parseColor("#874638")
            },
            {
                    Color.parseColor("#525264"), Color.parseColor("#403d4f")
            },
            {
                    Color.parseColor("#eeb880"), Color.parseColor("#eeb880")
            }
    };

    /**
     * Three colors per style paired with the stops in glowStops; rows in both arrays must stay
     * aligned, e.g. style 2 places its middle color at 0.57.
     */
    private int[][] glowColors = new int[][]{
            {
                    Color.parseColor("#fff6ef"), Color.parseColor("#FFF8F5"), Color.parseColor("#ffe0db")
            },
            {
                    Color.parseColor("#fff3ef"), Color.parseColor("#FFF9F9"), Color.parseColor("#ffdce5")
            },
            {
                    Color.parseColor("#fff3ee"), Color.parseColor("#FFF9F6"), Color.parseColor("#ffe2d5")
            },
            {
                    Color.parseColor("#424257"), Color.parseColor("#444153"), Color.parseColor("#2b283b")
            },
            {
                    Color.parseColor("#f8eadc"), Color.parseColor("#f8eadc"), Color.parseColor("#f8eadc")
            },
    };
    private float[][] glowStops = new float[][]{
            {
                    0f, 0.53f, 1f
            },
            {
                    0f, 0.53f, 1f
            },
            {
                    0f, 0.57f, 1f
            },
            {
                    0f, 0.55f, 1f
            },
            {
                    0f, 0.55f, 1f
            }
    };

    private int[][] bottomGradientColors = new int[][]{
            {
                    Color.parseColor("#ec8a65"), Color.parseColor("#d85e4c")
            },
            {
                    Color.parseColor("#df6052"), Color.parseColor("#c84473")
            },
            {
                    Color.parseColor("#a56345"), Color.parseColor("#903935")
            },
            {
                    Color.parseColor("#feddaa"), Color.parseColor("#f8c58b")
            },
            {
                    Color.parseColor("#eeb880"), Color.parseColor("#eeb880")
            },
    };
    /**
     * The fifth style maps to 0 instead of a drawable id.
     */
    private int[] highlightImages = new int[]{
            R.drawable.small_bundle_hight_light_1,
            R.drawable.small_bundle_hight_light_2,
            R.drawable.small_bundle_hight_light_3,
            R.drawable.small_bundle_hight_light_4,
            0
    };

    private int[] questionImages = new int[]{
            R.drawable.small_bundle_question_1,
            R.drawable.small_bundle_question_2,
            R.drawable.small_bundle_question_3,
            R.drawable.small_bundle_question_4,
            R.drawable.small_bundle_question_5
    };


    private int[] textColors = new int[]{
            Color.parseColor("#af4438"),
            Color.parseColor("#bf4465"),
            Color.parseColor("#b25349"),
            Color.parseColor("#ffeed0"),
            Color.parseColor("#7e4b22")
    };


    private int[] strokeColors = new int[]{
            Color.parseColor("#973c20"),
            Color.parseColor("#8f2535"),
            Color.parseColor("#812d25"),
            Color.parseColor("#dfc494"),
            Color.parseColor("#7e4b22")
    };


    private int[] tipColors = new int[]{
            Color.parseColor("#b36d63"),
            Color.parseColor("#c77588"),
            Color.parseColor("#bf7267"),
            Color.parseColor("#c2b7ad"),
            Color.parseColor("#b9875f")
    };
    private int[] dotColors = new int[]{
            Color.parseColor("#d59f94"),
            Color.parseColor("#e3a8b5"),
            Color.parseColor("#d59183"),
            Color.parseColor("#868084"),
            Color.parseColor("#dca87e")
    };
    private int[] iconColors = new int[]{
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#2b283b"),
            Color.parseColor("#7e4b22")
    };
    private int[] maskColors= new int[]{
            Color.parseColor("#FFFAF9"),
            Color.parseColor("#FFF6F7"),
            Color.parseColor("#fefaf9"),
            Color.parseColor("#474455"),
            Color.parseColor("#66ffffff")
    };

    private int[] shadowColors= new int[]{
            Color.parseColor("#b36d63"),
            Color.parseColor("#c77588"),
            Color.parseColor("#c5786d"),
            Color.parseColor("#968E8E"),
            Color.parseColor("#a86e3f")
    };

    protected BundleResource() {
    }

    /**
     * Builds a linearGradientDrawable with the style's three colors and stops and a 9dp radius; a
     * position outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public Drawable createGlowDrawable(int position) {
        int[] colors = glowColors[position];
        float[] stops = glowStops[position];
        int radius = DimenUtils.dpToPx(9f);
        linearGradientDrawable linearGradientDrawable = new linearGradientDrawable(0, 0, 0.7f, 2.5f, colors, radius);
        linearGradientDrawable.setPositions(stops);
        return linearGradientDrawable;
    }

    /**
     * Left-to-right gradient whose first two corner pairs are square and whose last two are
     * rounded by cornerRadius.
     */
    public Drawable createBottomDrawable(int position) {
        return GradientDrawableFactory.createGradientRadii(FrameLibConst.getContext(),
                bottomGradientColors[position], GradientDrawable.Orientation.LEFT_RIGHT,
                new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    }

    /**
     * Out-of-range positions, such as -1 or 5, return the first style's color instead of throwing.
     */
    public int getTipColor(int position) {
        if (position > -1 && position < tipColors.length) {
            return tipColors[position];
        }
        return tipColors[0];
    }

    public int getDotColor(int position) {
        if (position > -1 && position < dotColors.length) {
            return dotColors[position];
        }
        return dotColors[0];
    }

    /**
     * Same fallback as the other getters: the default is preloaded from index 0 and replaced only
     * for positions 0 to 4.
     */
    public int getMaskColor(int position) {
        int color = maskColors[0];
        if (position >= 0 && position < maskColors.length) {
            color = maskColors[position];
        }
        return color;
    }
    public int getShadowColor(int position) {
        int color = shadowColors[0];
        if (position >= 0 && position < shadowColors.length) {
            color = shadowColors[position];
        }
        return color;
    }

    public int getHighlightImage(int position) {
        if (position > -1 && position < highlightImages.length) {
            return highlightImages[position];
        }
        return highlightImages[0];
    }

    public int getTextColor(int position) {
        if (position > -1 && position < textColors.length) {
            return textColors[position];
        }
        return textColors[0];
    }
    public int getIconColor(int position) {
        if (position > -1 && position < iconColors.length) {
            return iconColors[position];
        }
        return iconColors[0];
    }
    public int getQuestionImage(int position) {
        if (position > -1 && position < questionImages.length) {
            return questionImages[position];
        }
        return questionImages[0];
    }

    public int getStrokeColor(int position) {
        if (position > -1 && position < strokeColors.length) {
            return strokeColors[position];
        }
        return strokeColors[0];
    }

    /**
     * Each call builds fresh top, glow and bottom drawables and slots them into the under, above
     * and bottom layers of the layered resource.
     */
    public Drawable createBackground(int position) {
        Drawable topDrawable = createTopDrawable(position);
        Drawable glowDrawable = createGlowDrawable(position);
        Drawable bottomDrawable = createBottomDrawable(position);
        // mutate() gives this copy its own state, so replacing layers and insets does not change
        // other users of the same resource.
        Drawable background = ResourceExtractor.getDrawable4(R.drawable.small_bundle_top_bg_bg).mutate();
        if (background instanceof LayerDrawable) {
            ((LayerDrawable) background).setDrawableByLayerId(R.id.under, topDrawable);
            ((LayerDrawable) background).setDrawableByLayerId(R.id.above, glowDrawable);
            ((LayerDrawable) background).setDrawableByLayerId(R.id.bottom, bottomDrawable);
            // Insets the glow layer 1dp on top, left and right; if any of these calls fails, the
            // error is swallowed and the background is returned without the insets.
            try {
                int aboveId = ((LayerDrawable) background).findIndexByLayerId(R.id.above);
                ((LayerDrawable) background).setLayerInsetTop(aboveId, DimenUtils.dpToPx(1));
                ((LayerDrawable) background).setLayerInsetLeft(aboveId, DimenUtils.dpToPx(1));
                ((LayerDrawable) background).setLayerInsetRight(aboveId, DimenUtils.dpToPx(1));
            } catch (Throwable e) {
            }
        }
        return background;
    }

    /**
     * Top-to-bottom gradient with all eight radii set to cornerRadius, rounding every corner.
     */
    public Drawable createTopDrawable(int position) {
        return GradientDrawableFactory.createGradientRadii(FrameLibConst.getContext(), topGradientColors[position],
                GradientDrawable.Orientation.TOP_BOTTOM, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius});
    }

    /**
     * Always returns the same eagerly created instance.
     */
    public static BundleResource getInstance() {
        return instance;
    }

}
