/*
 * Holds one theme entry read from the theme config and turns its text fields into drawing values:
 * a 20-float color matrix and an icon color swatch, each produced only for the matrix theme type.
 */
package com.tormelin.bookread.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.bookread.util.BookReadUtils;

public class ThemeData {
    public static final int MATRIX_SIZE = 20;
    public String code;
    public String title;
    public ThemeType type;
    public String icon;
    public String preview;
    public String matrixData;
    public String description;

    public ThemeData() {
    }

    public float[] getColorMatrix() {
        if (this.type != ThemeType.matrix) {
            return null;
        } else if (TextUtils.isEmpty(this.matrixData)) {
            return null;
        } else {
            // Example: twenty comma-separated numbers give a 20-float array, while nineteen give
            // null; split drops trailing empty fields, so a trailing comma adds no entry.
            String[] datas = this.matrixData.split(",");
            if (datas.length != MATRIX_SIZE) {
                return null;
            } else {
                float[] matrix = new float[MATRIX_SIZE];

                for(int i = 0; i < matrix.length; ++i) {
                    matrix[i] = (float)BookReadUtils.parseDouble(datas[i]);
                }

                return matrix;
            }
        }
    }

    public Drawable getColorDrawable() {
        Drawable drawable = null;
        switch(type) {
            case matrix:
                // For matrix themes the icon field holds a color string, and Color.parseColor
                // throws on a malformed value; other types get a null drawable.
                drawable = new ColorDrawable(Color.parseColor(this.icon));
                break;
            default:
                break;
        }

        return (Drawable)drawable;
    }

}
