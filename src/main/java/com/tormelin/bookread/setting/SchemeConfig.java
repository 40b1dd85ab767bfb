package com.tormelin.bookread.setting;

/**
 * One reading colour scheme offered in the settings panel: day or night, the page colour (or a
 * background image path) and the text colour.
 */
public class SchemeConfig {
    public final String name;
    public final boolean isDayMode;
    /** Background image, or empty for a plain colour. */
    public final String path;
    public final int bgCoverColor;
    public final int textColor;

    public SchemeConfig(String name, boolean isDayMode, String path, int bgCoverColor, int textColor) {
        this.name = name;
        this.isDayMode = isDayMode;
        this.path = path;
        this.bgCoverColor = bgCoverColor;
        this.textColor = textColor;
    }
}
