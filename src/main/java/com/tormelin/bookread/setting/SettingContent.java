package com.tormelin.bookread.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;

/**
 * The reading settings: text size and spacing, colours and background, page-turn mode,
 * brightness and the bars shown around the text. One instance (a {@link ReadSettings}) holds
 * them; each change is written to the "read_setting" preferences at once.
 * <p>
 * Sizes: the text size is in sp, margins and paddings in dp, line and paragraph spacing in px.
 * Page-turn modes: 0 scrolls up and down, 1 slides, 2 curls, 3 turns without animation.
 */
public class SettingContent {
    public static final int TURN_SCROLL = 0;
    public static final int TURN_SLIDE = 1;

    private static final int DAY_TEXT_COLOR = 0xff333333;
    private static final int NIGHT_TEXT_COLOR = 0xff8a8a8a;
    private static final int DAY_BG_COLOR = 0xfff6f1e7;
    private static final int NIGHT_BG_COLOR = 0xff1b1b1b;

    private static ReadSettings instance;

    protected final SharedPreferences prefs;

    /** Extra margin (px) around the chapter title highlight. */
    public int margin;
    /** Letter spacing (em) of the typeset text. */
    public float letterSpacing;
    /** Whether the navigation bar is hidden while reading. */
    public boolean hideNavigationBar;
    /** Whether the text keeps clear of a right-side cut-out in landscape. */
    public boolean rightInsetEnabled;

    private PointF[] points = {new PointF(BookReadConst.INVALID_VALUE, BookReadConst.INVALID_VALUE),
            new PointF(BookReadConst.INVALID_VALUE, BookReadConst.INVALID_VALUE)};
    private float[] transPercent = {0f, 0f};
    private Bitmap praiseBitmap;

    protected SettingContent() {
        Context context = BookReadConst.getContext();
        prefs = context.getSharedPreferences("read_setting", Context.MODE_PRIVATE);
        margin = dpToPx(4);
    }

    public static synchronized SettingContent getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    public static SettingContent getCurrent() {
        return getInstance();
    }

    static ReadSettings readSettings() {
        return (ReadSettings) getInstance();
    }

    protected static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BookReadConst.getContext().getResources().getDisplayMetrics()));
    }

    protected int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    protected void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    protected String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    protected void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // ----- day and night, colours, background -----

    public boolean isDayMode() {
        return getBoolean("day_mode", true);
    }

    public void setDayMode(boolean dayMode) {
        putBoolean("day_mode", dayMode);
    }

    /** Whether leaving the reader asks first (the exit-reading popup). */
    public boolean isExitOption() {
        return getBoolean("exit_option", true);
    }

    public boolean isNightMode() {
        return !isDayMode();
    }

    public boolean isDarkStyle() {
        return isNightMode();
    }

    /** Changes whenever the colours change, so views can tell when to restyle. */
    public int getThemeKey() {
        return (isDayMode() ? 0 : 1) * 31 + getInt("text_color_index", 0) * 7 + getBackgroundColor();
    }

    public int getTextColor() {
        return isDayMode() ? getInt("text_color", DAY_TEXT_COLOR) : NIGHT_TEXT_COLOR;
    }

    public void setTextColor(int color) {
        putInt("text_color", color);
    }

    public void setTextColorAndIndex(int color, int index) {
        setTextColor(color);
        putInt("text_color_index", index);
    }

    public int getKeywordColor() {
        return isDayMode() ? 0xff3f7fbf : 0xff5f8fbf;
    }

    public int getTitleHighlightColor() {
        return isDayMode() ? 0x223f7fbf : 0x225f8fbf;
    }

    public int getTitleHighlightTextColor() {
        return getTextColor();
    }

    public int getPressShadowColor() {
        return isDayMode() ? 0x33000000 : 0x66000000;
    }

    public int getBackgroundColor() {
        return isDayMode() ? getInt("bg_color", DAY_BG_COLOR) : getInt("night_bg_color", NIGHT_BG_COLOR);
    }

    public void setBackgroundColor(int color) {
        putInt("bg_color", color);
    }

    public void setDayBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setNightBgColor(int color) {
        putInt("night_bg_color", color);
    }

    /** {@link SettingScheme#TYPE_IMAGE} or {@link SettingScheme#TYPE_COLOR}. */
    public int getBackgroundType() {
        return getInt("bg_type", SettingScheme.TYPE_COLOR);
    }

    public void setBackgroundType(int type) {
        putInt("bg_type", type);
    }

    public void setBgType(int type) {
        setBackgroundType(type);
    }

    /**
     * 1 when each page copy carries its own background (slide mode: the copies are opaque
     * RGB_565 and cover the screen's background), 0 when the screen's background shows through.
     */
    public int getBackgroundMode() {
        return getTurnMode() == TURN_SLIDE ? 1 : 0;
    }

    public int getBackgroundStyle() {
        return getInt("bg_style", 0);
    }

    /** How the background image fills the page: one of SettingScheme.REPEAT, MATRIX, STRETCH ... */
    public String getBackgroundTileMode() {
        return getString("bg_tile_mode", SettingScheme.REPEAT);
    }

    public void setBackgroundTileMode(String mode) {
        putString("bg_tile_mode", mode);
    }

    public String getBackgroundImagePath() {
        return getString("bg_image", null);
    }

    public void setBackgroundImagePath(String path) {
        putString("bg_image", path);
    }

    public void setBgImagePath(String path) {
        setBackgroundImagePath(path);
    }

    public int getChapterBgColor() {
        return getInt("chapter_bg_color", getBackgroundColor());
    }

    public void setChapterBgColor(int color) {
        putInt("chapter_bg_color", color);
    }

    public int getChapterLineColor() {
        return getInt("chapter_line_color", 0x1f000000);
    }

    public void setChapterLineColor(int color) {
        putInt("chapter_line_color", color);
    }

    public int getChapterTextColor() {
        return getInt("chapter_text_color", getTextColor());
    }

    public void setChapterTextColor(int color) {
        putInt("chapter_text_color", color);
    }

    public int getTitleLineColor() {
        return getInt("title_line_color", 0x1f000000);
    }

    public void setTitleLineColor(int color) {
        putInt("title_line_color", color);
    }

    public String getTitle() {
        return getString("scheme_title", "");
    }

    public void setTitle(String title) {
        putString("scheme_title", title);
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(PointF[] points) {
        if (points != null) {
            this.points = points;
        }
    }

    public float[] getTransPercent() {
        return transPercent;
    }

    public void setTransPercent(float[] transPercent) {
        if (transPercent != null) {
            this.transPercent = transPercent;
        }
    }

    // ----- text -----

    /** The text size level the size buttons step (0..18); the page text is 12 sp + level. */
    public int getTextSize() {
        return getInt("text_size", 6);
    }

    public void setTextSize(int size) {
        putInt("text_size", size);
    }

    public int getFontSizeLevel() {
        return getTextSize();
    }

    /** The text size in px, the size the page paint uses. */
    public float getFontScale() {
        DisplayMetrics dm = BookReadConst.getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12 + getTextSize(), dm);
    }

    public float getSpaceScale() {
        return getFontScale() / 4f;
    }

    /** Space between two lines of a paragraph, px (the typesetter adds it as is); the settings buttons step it 10..30. */
    public int getLineSpacing() {
        return getInt("line_spacing", 10);
    }

    public void setLineSpacing(int px) {
        putInt("line_spacing", px);
    }

    public int getLineSpace() {
        return getLineSpacing();
    }

    public int getLineGap() {
        return getLineSpacing();
    }

    public int getLinePadding() {
        return 0;
    }

    /** Space between two paragraphs, px. */
    public int getParagraphSpacing() {
        return getInt("paragraph_spacing", dpToPx(12));
    }

    public void setParagraphSpacing(int px) {
        putInt("paragraph_spacing", px);
    }

    public int getParagraphSpace() {
        return getParagraphSpacing();
    }

    public int getCharSpacing() {
        return getInt("char_spacing", 0);
    }

    public float getTextSpacing() {
        return getCharSpacing();
    }

    public float getWordSpacing() {
        return getCharSpacing();
    }

    /** First-line indent in characters. */
    public int getParagraphIndent() {
        return getInt("paragraph_indent", 2);
    }

    /** 0 keeps empty lines, 1 drops them, 2 drops them between paragraphs too. */
    public int getEmptyLineMode() {
        return getInt("empty_line_mode", 1);
    }

    public int getChapterTitleSpacing() {
        return 16;
    }

    public int getSelectableSpace() {
        return dpToPx(2);
    }

    public int getTypesetType() {
        return getInt("typeset_type", 0);
    }

    public int getTypesetMode() {
        return getTypesetType();
    }

    public int getLayoutType() {
        return getInt("layout_type", 0);
    }

    /** 0 when the text scrolls, 1 when it is laid out page by page. */
    public int getLayoutMode() {
        return getTurnMode() == TURN_SCROLL ? 0 : 1;
    }

    public int getLayoutDirection() {
        return 0;
    }

    public int getContentMode() {
        return getInt("content_mode", 0);
    }

    public int getReadStyle() {
        return getInt("read_style", 0);
    }

    public int getStyleIndex() {
        return getInt("style_index", 0);
    }

    public String getStyleName() {
        return getString("style_name", "");
    }

    public String getFontName() {
        return getString("font_name", "");
    }

    public void setFontName(String name) {
        putString("font_name", name);
    }

    public String getTypefaceName() {
        return getFontName();
    }

    public String getTypefacePath() {
        return getString("typeface_path", "");
    }

    public void setTypeface(String name, int style) {
        setFontName(name);
        putInt("typeface_style", style);
    }

    public String getBoldFlag() {
        return getString("bold_flag", null);
    }

    public String getItalicFlag() {
        return getString("italic_flag", null);
    }

    public String getUnderLineFlag() {
        return getString("underline_flag", "0");
    }

    public String getFakeBold() {
        return getBoldFlag();
    }

    public String getFakeItalic() {
        return getItalicFlag();
    }

    /** The underline drawn under each line, or null for none. */
    public String getUnderline() {
        return "1".equals(getUnderLineFlag()) ? getUnderLineFlag() : null;
    }

    /** A user-made style, or null when the reader uses the built-in one. */
    public SettingScheme getCustomSetting() {
        return null;
    }

    /** Scale of pictures drawn in the text, relative to their resource size. */
    public float getImageScale() {
        return 1f;
    }

    public int getTargetDensity() {
        return BookReadConst.getContext().getResources().getDisplayMetrics().densityDpi;
    }

    // ----- page -----

    public int getTurnMode() {
        return getInt("turn_mode", TURN_SLIDE);
    }

    public void setTurnMode(int mode) {
        putInt("turn_mode", mode);
    }

    public int getTurnPageMode() {
        return getTurnMode();
    }

    public int getPageTurnMode() {
        return getTurnMode();
    }

    /** 0 while the text scrolls, 1 while it turns page by page. */
    public int getReadMode() {
        return getTurnMode() == TURN_SCROLL ? 0 : 1;
    }

    public int getScrollSpeed() {
        return getInt("scroll_speed", 5);
    }

    public int getClickScrollType() {
        return getInt("click_scroll_type", 0);
    }

    /**
     * Auto-scroll speed of the given scroll type. {@code done} is true at the end of a drag or a
     * button step; the value is stored either way, so the page picks it up at once.
     */
    public void setScrollSpeed(int clickScrollType, int speed, boolean done) {
        putInt("click_scroll_type", clickScrollType);
        putInt("scroll_speed", speed);
    }

    /** 0 in day mode, 1 at night: views restyle when it changes. */
    public int getThemeMode() {
        return isDayMode() ? 0 : 1;
    }

    /** Margins of the text, dp. */
    public int getLeftPadding() {
        return getInt("left_padding", 18);
    }

    public int getRightPadding() {
        return getInt("right_padding", 18);
    }

    public int getLeftMargin() {
        return getLeftPadding();
    }

    /** Top of the text, px. */
    public int getTopMargin() {
        return dpToPx(36);
    }

    /** Whether the page keeps the content padding of a display cut-out. */
    public boolean isContentPadding() {
        return false;
    }

    public boolean isPagePadding() {
        return false;
    }

    public boolean isRightInsetEnabled() {
        return rightInsetEnabled;
    }

    public boolean isSafeAreaEnabled() {
        return false;
    }

    /** 0 portrait, 1 landscape. */
    public int getScreenOrientation() {
        return getInt("screen_orientation", 0);
    }

    /** The status line (battery, time, progress) kept on screen while reading. */
    public boolean isShowStatusBar() {
        return getBoolean("show_status_bar", true);
    }

    /** The chapter name drawn above the text. */
    public boolean isShowTopBar() {
        return getBoolean("show_top_bar", true);
    }

    /** The line with battery, time and progress drawn below the text. */
    public boolean isShowStateBanner() {
        return getBoolean("show_state_banner", true);
    }

    public boolean isStateBarVisible() {
        return isShowStateBanner();
    }

    public boolean isShowBookSide() {
        return false;
    }

    public boolean isParagraphCommentEnabled() {
        return getBoolean("paragraph_comment", true);
    }

    public boolean isReaderSettingEnabled() {
        return true;
    }

    public int getSavePowerMode() {
        return getInt("save_power_mode", 0);
    }

    public int getEyestrainIntervalIndex() {
        return getInt("eyestrain_interval", 0);
    }

    // ----- brightness -----

    /** Window brightness 0..255, or -1 to follow the system. */
    public int getBrightness() {
        return getInt("brightness", -1);
    }

    public void setBrightness(int brightness) {
        putInt("brightness", brightness);
    }

    public boolean isFollowSystemBrightness() {
        return getBoolean("follow_system_brightness", true);
    }

    public boolean isFollowSysBrightness() {
        return isFollowSystemBrightness();
    }

    public void setFollowSystemBrightness(boolean follow) {
        putBoolean("follow_system_brightness", follow);
    }

    public boolean isTouchBrightnessChange() {
        return getBoolean("touch_brightness", false);
    }

    public void setTouchBrightnessChange(boolean enabled) {
        putBoolean("touch_brightness", enabled);
    }

    // ----- drawables -----

    public Bitmap getPraiseBitmap() {
        if (praiseBitmap == null) {
            praiseBitmap = BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), R.drawable.read_praise);
        }
        return praiseBitmap;
    }

    /** The paragraph-comment count icon, tinted with the given colour. */
    public Drawable getParaCommentDrawable(int color) {
        Drawable drawable = ContextCompat.getDrawable(BookReadConst.getContext(), R.drawable.read_para_comment);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, Color.argb(0x99, Color.red(color), Color.green(color), Color.blue(color)));
        return drawable;
    }
}
