package com.tormelin.bookread.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;

/**
 * The reading settings as the reading screen sees them: the same single store as
 * {@link SettingContent}, plus the screen's own flags (menus, auto-scroll, page-turn style).
 */
public class ReadSettings extends SettingContent {
    /** Auto-scroll turns whole pages instead of moving line by line. */
    public boolean rollingPageMode;
    /** Auto-scroll moves one line at a time. */
    public boolean scrollByLine;
    /** The reader hides the system bars. */
    public boolean fullScreen = true;

    private boolean settingChanged;
    private boolean themeChanged;
    private boolean needRefresh;
    private boolean mainMenuShown;
    private boolean pageLoaded = true;
    private Bitmap dividerBitmap;

    ReadSettings() {
    }

    public static ReadSettings getInstance() {
        return readSettings();
    }

    @Override
    public void setDayMode(boolean dayMode) {
        if (dayMode != isDayMode()) {
            themeChanged = true;
        }
        super.setDayMode(dayMode);
    }

    public boolean isThemeChanged() {
        boolean changed = themeChanged;
        themeChanged = false;
        return changed;
    }

    public boolean isSettingChanged() {
        return settingChanged;
    }

    public void setSettingChanged(boolean changed) {
        settingChanged = changed;
    }

    public void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public boolean shouldResetTextPanel() {
        boolean reset = needRefresh;
        needRefresh = false;
        return reset;
    }

    public void setMainMenuShown(boolean shown) {
        mainMenuShown = shown;
    }

    public boolean isMainMenuShown() {
        return mainMenuShown;
    }

    public void setShowTouchHint(boolean show) {
        putBoolean("show_touch_hint", show);
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isLightStatusBar() {
        return isDayMode();
    }

    public int getStatusColor() {
        int textColor = getTextColor();
        return Color.argb(0x99, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }

    public int getStatusTextColor() {
        return getStatusColor();
    }

    public float getDensityScale() {
        return BookReadConst.getContext().getResources().getDisplayMetrics().density;
    }

    // ----- text -----

    public void setFontSize(int size, boolean save) {
        if (save) {
            setTextSize(size);
        }
        settingChanged = true;
    }

    /** A spacing seek bar step (0..10) turned into line spacing. */
    public void setSpacingProgress(int progress, boolean save) {
        if (save) {
            setLineSpacing(dpToPx(2 + progress * 2));
        }
        settingChanged = true;
    }

    public void setVerticalSpace(int vSpace) {
        setLineSpacing(vSpace);
        settingChanged = true;
    }

    public boolean isIndentEnabled() {
        return getParagraphIndent() > 0;
    }

    public Drawable getCommentIcon(int textColor) {
        return getParaCommentDrawable(textColor);
    }

    public Bitmap getDividerBitmap() {
        if (dividerBitmap == null) {
            dividerBitmap = BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), R.drawable.read_divider);
        }
        return dividerBitmap;
    }

    // ----- page turning -----

    /** 0 for vertical reading (the text scrolls), 1 for horizontal (pages turn). */
    public int getPageMode() {
        return getReadMode() == 0 ? 0 : 1;
    }

    public int getPageDirection() {
        return getPageMode();
    }

    public int getReadOrientation() {
        return getScreenOrientation();
    }

    /** The page-turn style chosen in the settings: 0 slide, 1 cover, 2 curl, 3 none. */
    public int getPageTurningMode() {
        return getInt("page_turn_index", 0);
    }

    public void setPageTurnIndex(int index) {
        putInt("page_turn_index", index);
    }

    public void setPageAnimationType(int type) {
        putInt("page_animation_type", type);
    }

    public int getPageAnimationType() {
        return getInt("page_animation_type", 1);
    }

    public void setPageAnimationEnabled(boolean enabled) {
        putBoolean("page_animation", enabled);
    }

    public boolean isPageAnimationEnabled() {
        return getBoolean("page_animation", true);
    }

    public boolean isPageModeSyncEnabled() {
        return true;
    }

    public boolean isPagePaddingEnabled() {
        return isPagePadding();
    }

    public int getCurrentPageState() {
        return getInt("page_state", 0);
    }

    public boolean isVolumeKeyPageTurn() {
        return getBoolean("volume_key_turn", true);
    }

    // ----- auto-scroll -----

    /** 0 scrolls by pixels, 1 by lines, 3 by pages. */
    public int getScrollMode() {
        return getInt("scroll_mode", 0);
    }

    public void setScrollMode(int mode) {
        putInt("scroll_mode", mode);
    }

    public void saveScrollMode(int mode) {
        putInt("last_scroll_mode", getScrollMode());
        setScrollMode(mode);
    }

    public int getLastScrollMode() {
        return getInt("last_scroll_mode", 0);
    }

    public void setRollingSpeed(int speed) {
        putInt("scroll_speed", speed);
    }

    // ----- brightness, screen, listening -----

    public boolean isSystemBrightness() {
        return isFollowSystemBrightness();
    }

    public boolean isLinkBrightnessPanel() {
        return false;
    }

    /** Whether the screen is kept on while reading. */
    public boolean isScreenControl() {
        return getSavePowerMode() != 0;
    }

    public int getVoiceSpeed() {
        return getInt("voice_speed", 50);
    }

    public int getListenSetting() {
        return getVoiceSpeed();
    }
}
