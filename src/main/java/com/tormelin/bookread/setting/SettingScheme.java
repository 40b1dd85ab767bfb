/*
 * Holds one reading color scheme: a background image or color, text color and size, style and
 * spacing settings, two PointF values, two percentages and table-of-contents colors.
 * captureCurrent builds a new scheme from SettingContent.getCurrent(), and applyScheme and
 * applyToContent write values back into it. The two directions are not symmetric. Capture reads
 * text size, style, spacing and bold, italic and underline flags, while apply writes only the
 * title, background, text color with its palette index, points, percentages and chapter colors.
 * Title, thumbnail path, typeface path and create time change only through their setters.
 */
package com.tormelin.bookread.setting;

import android.graphics.PointF;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;

public class SettingScheme {
    public static final String MATRIX_MATCH_TOP = "matrix_match_top";
    public static final String MATRIX = "matrix";
    public static final String MATRIX_LEFT_TOP = "matrix_left_top";
    public static final String MATRIX_RIGHT_TOP = "matrix_right_top";
    public static final String REPEAT = "repeat";
    public static final String MIRROR = "mirror";
    public static final String STRETCH = "stretch";

    /**
     * Values for backgroundType; captureCurrent compares against the literal 1, which equals
     * TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COLOR = 2;


    // 方案标题
    private String title;

    // 背景类型
    private int backgroundType = TYPE_IMAGE;
    // 当前配色方案背景图Uri
    private String backgroundImagePath;
    // 当前配色方案背景缩略图Uri
    private String backgroundImageThumbPath;
    // 当前配色方案背景颜色
    private int backgroundColor;

    // 配色方案文本色
    private int textColor;

    // 配色方案字体尺寸
    private int textSize;
    // 当前阅读页风格索引
    private int styleIndex;
    // 配色方案当前阅读页风格名称
    private String styleName = BookReadConst.getContext().getString(R.string.string_defaule);
    // 当前阅读页风格
    private String typefacePath;
    // 配色方案行间距
    private int lineSpacing;
    // 配色方案字间距
    private int charSpacing;
    // 当前阅读页风格是否加粗
    private String boldFlag;
    // 当前阅读页风格是否斜体
    private String italicFlag;
    // 当前阅读页风格是否加下划线
    private String underLineFlag;

    // 坐标
    private PointF[] points = new PointF[]{new PointF(-99999, -99999),
            new PointF(-99999, -99999)};

    // 百分比
    private float[] transPercent = new float[]{0, 0};

    // 配色方案创建时间
    private long createTime;

    // 目录行颜色
    private int chapterLineColor;
    // 标题线颜色
    private int titleLineColor;
    // 目录栏背景颜色
    private int chapterBgColor;
    // 目录栏文字颜色
    private int chapterTextColor;

    /**
     * A null scheme is ignored. Otherwise the scheme's getters feed applyToContent, and the scheme
     * itself is passed too so the chapter colors get copied. The point and percentage arrays
     * arrive as copies, but the PointF objects inside them are shared.
     */
    public static void applyScheme(SettingScheme scheme) {
        if (scheme != null) {
            applyToContent(scheme.getTitle(), scheme.getTextColor(),
                    scheme.getBackgroundType(), scheme.getBackgroundImagePath(),
                    scheme.getBackgroundColor(), scheme.getPoints(),
                    scheme.getTransPercent(), scheme);
        }
    }

    /**
     * Writes into the shared SettingContent.getCurrent() instance. Only the background field that
     * matches backgroundType is set; the other one is not touched here.
     */
    public static void applyToContent(String title, int textColor,
                                      int backgroundType, String imagePath, int backgroundColor,
                                      PointF[] points, float[] transPercent, SettingScheme scheme) {
        SettingContent content = SettingContent.getCurrent();
        content.setTitle(title);
        content.setBackgroundType(backgroundType);
        // Any type other than TYPE_IMAGE is handled as a color background.
        if (backgroundType == getTypeImage()) {
            content.setBackgroundImagePath(imagePath);
        } else {
            // 背景颜色
            content.setBackgroundColor(backgroundColor);

        }

        // The palette index comes from SettingAll: Color.rgb(22,143,219) gives 3, and a color
        // outside the table gives 0.
        int textColorIndex = SettingAll.findColorIndex(textColor);
        // 设置文本颜色
        content.setTextColorAndIndex(textColor, textColorIndex);

        // 设置坐标
        content.setPoints(points);
        // 设置百分比
        content.setTransPercent(transPercent);

        // When called directly with a null scheme, the four chapter and title-line colors are not
        // written.
        if (null != scheme) {
            // 目录行颜色
            content.setChapterLineColor(scheme.getChapterLineColor());
            // 标题线颜色
            content.setTitleLineColor(scheme.getTitleLineColor());
            // 目录栏背景颜色
            content.setChapterBgColor(scheme.getChapterBgColor());
            // 目录栏文字颜色
            content.setChapterTextColor(scheme.getChapterTextColor());
        }
    }

    /**
     * Returns a new scheme on every call; its title is never set, so getTitle on it returns an
     * empty string.
     */
    public static SettingScheme captureCurrent() {
        SettingContent content = SettingContent.getCurrent();
        SettingScheme scheme = new SettingScheme();
        // 背景图
        if (content.getBackgroundType() == 1) {
            scheme.setBackgroundType(TYPE_IMAGE);
            scheme.setBackgroundImagePath(content.getBackgroundImagePath());
        } else {
            scheme.setBackgroundType(TYPE_COLOR);
            scheme.setBackgroundColor(content.getBackgroundColor());
        }
        scheme.setTextColor(content.getTextColor());
        scheme.setTextSize(content.getTextSize());

        scheme.setStyleIndex(content.getStyleIndex());
        scheme.setStyleName(content.getStyleName());
        scheme.setLineSpacing(content.getLineSpacing());
        scheme.setCharSpacing(content.getCharSpacing());
        scheme.setBoldFlag(content.getBoldFlag());
        scheme.setUnderLineFlag(content.getUnderLineFlag());
        scheme.setItalicFlag(content.getItalicFlag());

        // Both setters keep the reference they receive and ignore null, so a null from content
        // leaves the defaults: both points at (-99999, -99999) and both percentages at 0.
        scheme.setTransPercent(content.getTransPercent());
        scheme.setPoints(content.getPoints());

        scheme.setChapterLineColor(content.getChapterLineColor());
        scheme.setTitleLineColor(content.getTitleLineColor());
        scheme.setChapterBgColor(content.getChapterBgColor());
        scheme.setChapterTextColor(content.getChapterTextColor());
        return scheme;
    }

    public static int getTypeColor() {
        return TYPE_COLOR;
    }

    public static int getTypeImage() {
        return TYPE_IMAGE;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public String getBackgroundImageThumbPath() {
        return backgroundImageThumbPath;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getBoldFlag() {
        return boldFlag;
    }

    public int getChapterBgColor() {
        return chapterBgColor;
    }

    public int getChapterLineColor() {
        return chapterLineColor;
    }

    public int getChapterTextColor() {
        return chapterTextColor;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public String getItalicFlag() {
        return italicFlag;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    /**
     * Returns a copy of the array, so replacing elements of the result leaves the scheme alone;
     * the PointF objects are shared, though, so changing their x or y does reach it.
     */
    public PointF[] getPoints() {
        return points.clone();
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    /**
     * Returns a copy of the array; float elements are values, so edits to the result never reach
     * the scheme.
     */
    public float[] getTransPercent() {
        return transPercent.clone();
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getStyleName() {
        return styleName;
    }

    /**
     * Never returns null: an unset title reads as an empty string.
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public int getTitleLineColor() {
        return titleLineColor;
    }

    public String getUnderLineFlag() {
        return underLineFlag;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public void setBackgroundImageThumbPath(String backgroundImageThumbPath) {
        this.backgroundImageThumbPath = backgroundImageThumbPath;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setBoldFlag(String boldFlag) {
        this.boldFlag = boldFlag;
    }

    public void setChapterBgColor(int chapterBgColor) {
        this.chapterBgColor = chapterBgColor;
    }

    public void setChapterLineColor(int chapterLineColor) {
        this.chapterLineColor = chapterLineColor;
    }

    public void setChapterTextColor(int chapterTextColor) {
        this.chapterTextColor = chapterTextColor;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setItalicFlag(String italicFlag) {
        this.italicFlag = italicFlag;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }

    /**
     * Null is ignored so that points never becomes null. A non-null array is stored without
     * copying, so later changes the caller makes to it show through.
     */
    public void setPoints(PointF[] points) {
        if (points != null) {
            this.points = points;
        }

    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /**
     * Same rule as setPoints: null is skipped, and the array is stored by reference, not copied.
     */
    public void setTransPercent(float[] transPercent) {
        if (transPercent != null) {
            this.transPercent = transPercent;
        }

    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLineColor(int titleLineColor) {
        this.titleLineColor = titleLineColor;
    }

    public void setUnderLineFlag(String underLineFlag) {
        this.underLineFlag = underLineFlag;
    }

    public void setCharSpacing(int charSpacing) {
        this.charSpacing = charSpacing;
    }

}
