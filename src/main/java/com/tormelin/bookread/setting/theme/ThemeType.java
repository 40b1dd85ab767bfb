package com.tormelin.bookread.setting.theme;

/**
 * The kind of a skin in skin_config, by its "type" number: 0 a plain skin, 1 a skin drawn through
 * the colour matrix its data holds.
 */
public enum ThemeType {
    normal, matrix;

    /** An unknown or missing type number is a plain skin. */
    public static ThemeType toThemeType(String type) {
        return "1".equals(type == null ? null : type.trim()) ? matrix : normal;
    }
}
