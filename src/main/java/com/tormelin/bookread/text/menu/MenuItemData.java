package com.tormelin.bookread.text.menu;

/**
 * One item of the reading screen's bottom menu.
 */
public class MenuItemData {
    public enum ItemType {
        CONTENT, DAYANDNIGHT, SETTING, LISTEN, COMMENT
    }

    public int iconResId;
    public String title;
    public ItemType type;
    public boolean enabled = true;
    /** Shown next to the item, e.g. the number of new comments; empty for none. */
    public String commentCount;
}
