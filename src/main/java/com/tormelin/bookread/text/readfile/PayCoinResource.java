/*
 * Holds fixed colour palettes for the coin-purchase page and paints views with them. Each palette
 * is indexed by the same type value, from 0 to 4. Callers get the one shared instance through
 * getInstance and call an apply method with a view and a type. That method picks the entry for
 * that type and sets either a text colour or a drawable background built by
 * GradientDrawableFactory. A type outside an array's range makes the call return without touching
 * the view.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.changu.android.compat.CdViewCompat;

public class PayCoinResource {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same arrays.
     */
    private static PayCoinResource instance = new PayCoinResource();

    // 背景颜色，跟主背景色叠加
    private int[][] backgroundColors = new int[][]
            {
                    {Color.parseColor("#08343434")},
                    {Color.parseColor("#CCf6d09d"), Color.parseColor("#CCffedd3"), Color.parseColor("#CCfcdeb2")},
                    {Color.parseColor("#CCf6d5d5"), Color.parseColor("#CCf8e9e6"), Color.parseColor("#CCffc6c5")},
                    {Color.parseColor("#CCf4deff"), Color.parseColor("#CCefe8f3"), Color.parseColor("#CCf3dcff")},
                    {Color.parseColor("#CCff750f"), Color.parseColor("#CCf88632"), Color.parseColor("#CCf56b02")}
            };

    // 文本颜色
    private int[] textColors = new int[]{
            Color.parseColor("#333333"), Color.parseColor("#663221"),
            Color.parseColor("#9e424d"), Color.parseColor("#57399a"),
            Color.parseColor("#ffffff")
    };

    /**
     * Has the same layout as textColors; the entries for types 1 to 4 are equal, and only type 0
     * differs.
     */
    private int[] altTextColors = (new int[]{
            Color.parseColor("#f56e7c"), Color.parseColor("#663221"),
            Color.parseColor("#9e424d"), Color.parseColor("#57399a"),
            Color.parseColor("#ffffff")
    });

    /** tip颜色 **/
    // 背景
    private int[] tipBackgroundColors = (new int[]{
            Color.parseColor("#1aff6fa6"), Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff")
    });
    // 文字
    private int[] tipTextColors = (new int[]{
            Color.parseColor("#fd39a3"), Color.parseColor("#fe8231"),
            Color.parseColor("#a35aff"), Color.parseColor("#ff3e1f"),
            Color.parseColor("#fd39a3")
    });

    /** 购买按钮颜色 **/
    // 文字
    private int[] buttonTextColors = (new int[]{
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            Color.parseColor("#ff8200")
    });
    // 背景
    private int[] buttonBackgroundColors = (new int[]{
            Color.parseColor("#fb606e"), Color.parseColor("#ec9a64"),
            Color.parseColor("#d5707d"), Color.parseColor("#a183e7"),
            Color.parseColor("#fffdfa")
    });

    /**
     * 设置购币页view的背景
     */
    public void applyViewBackground(View view, int type) {
        // The row count of backgroundColors bounds type. Rows hold one or three colours, and the
        // whole row is handed to the gradient, so type 0 passes a single-colour list.
        if (type < 0 || type >= backgroundColors.length) return;

        // 左上往右下渐变(倾斜45°)
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        // Corner radius of 8 dp, converted to pixels for the current display density.
        int radius = BookReadUtils.dpToPx(8.0f);
        GradientDrawable gd = GradientDrawableFactory.createGradientFull(view.getContext(), backgroundColors[type], orientation, 0.2f, 0.2f, 0, 0, radius);
        CdViewCompat.setBackground(view, gd);
    }

    /**
     * 购买按钮背景
     */
    public void applyButtonBackground(TextView view, int type, float[] radius) {
        if (type < 0 || type >= buttonBackgroundColors.length) return;
        // The caller's radius array is passed straight to createSolidRadii, so its values decide
        // the button's corner shape.
        ViewCompat.setBackground(view, GradientDrawableFactory.createSolidRadii(view.getContext(), buttonBackgroundColors[type], radius));
    }

    /**
     * 购买按钮文字颜色
     */
    public void applyButtonTextColor(TextView textView, int type) {
        // A null view is ignored here before the range check; with type 4 the text gets
        // buttonTextColors[4].
        if (textView == null) return;
        if (type < 0 || type >= buttonTextColors.length) return;
        textView.setTextColor(buttonTextColors[type]);
    }

    /**
     * 设置购币页文字的颜色
     */
    public void applyTextColor(TextView view, int type) {
        // For example, type 2 sets textColors[2], while type 5 or -1 leaves the current colour
        // unchanged.
        if (type < 0 || type >= textColors.length) return;
        view.setTextColor(textColors[type]);
    }


    public void applyAltTextColor(TextView view, int type) {
        if (type < 0 || type >= altTextColors.length) return;
        view.setTextColor(altTextColors[type]);
    }

    /**
     * 设置提示的背景颜色
     */
    public void applyTipBackground(TextView textView, int type) {
        if (type < 0 || type >= tipBackgroundColors.length) return;

        // Tip backgrounds use a fixed 7 dp corner radius converted to pixels, unlike the
        // caller-supplied radii of the buy button.
        int dp = BookReadUtils.dpToPx(7.0f);
        ViewCompat.setBackground(textView, GradientDrawableFactory.createSolid(textView.getContext(), tipBackgroundColors[type], dp));
    }

    /**
     * 设置提示的颜色
     */
    public void applyTipTextColor(TextView textView, int type) {
        if (type < 0 || type >= tipTextColors.length) return;
        textView.setTextColor(tipTextColors[type]);
    }

    public static PayCoinResource getInstance() {
        return instance;
    }
}
