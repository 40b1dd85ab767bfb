package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.DimenUtil;

/**
 * The geometry of a page, in px: where text starts and ends across the page, the space kept above
 * and below it, and the insets of a display cut-out. {@link #refresh()} takes the values from the
 * reading settings again.
 */
public final class TypesetConfig {
    /** x where a line of text starts. */
    public static int START_X;
    /** Space kept free at the end of a line. */
    public static int END_PADDING;
    /** Space above the text of a page, below the chapter name. */
    public static int TOP_MARGIN;
    /** Space below the text of a page, above the status line. */
    public static int BOTTOM_MARGIN;
    public static int paddingLeft;
    public static int paddingRight;
    public static int marginLeft;
    public static int marginRight;
    public static int sidePadding;
    public static int lineSpace;
    public static int leftInset;
    public static int rightInset;
    public static int topInset;
    public static int bottomInset;

    static {
        refresh();
    }

    private TypesetConfig() {
    }

    public static void refresh() {
        SettingContent setting = SettingContent.getInstance();
        paddingLeft = DimenUtil.dpToPx(setting.getLeftPadding());
        paddingRight = DimenUtil.dpToPx(setting.getRightPadding());
        START_X = paddingLeft;
        END_PADDING = paddingRight;
        marginLeft = paddingLeft;
        marginRight = paddingRight;
        sidePadding = paddingLeft;
        TOP_MARGIN = DimenUtil.dpToPx(12);
        BOTTOM_MARGIN = DimenUtil.dpToPx(12);
        lineSpace = setting.getLineSpacing();
    }

    /** Left, top, right and bottom space of the page. */
    public static int[] getPagePadding() {
        return new int[]{paddingLeft + leftInset, TOP_MARGIN + topInset, paddingRight + rightInset,
                BOTTOM_MARGIN + bottomInset};
    }
}
