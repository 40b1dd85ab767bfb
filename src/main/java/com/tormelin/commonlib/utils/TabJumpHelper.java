package com.tormelin.commonlib.utils;

/**
 * Which main tab to show when MainActivity comes up next: an ndaction sets a flag, the main
 * screen reads it.
 */
public class TabJumpHelper {
    private static final TabJumpHelper instance = new TabJumpHelper();

    private boolean toBookShelf;
    private boolean toDiscover;
    private boolean toMine;
    private boolean toSearch;

    public static TabJumpHelper getInstance() {
        return instance;
    }

    public boolean isToBookShelf() {
        return toBookShelf;
    }

    public void setToBookShelf(boolean toBookShelf) {
        this.toBookShelf = toBookShelf;
    }

    public boolean isToDiscover() {
        return toDiscover;
    }

    public void setToDiscover(boolean toDiscover) {
        this.toDiscover = toDiscover;
    }

    public boolean isToMine() {
        return toMine;
    }

    public void setToMine(boolean toMine) {
        this.toMine = toMine;
    }

    public boolean isToSearch() {
        return toSearch;
    }

    public void setToSearch(boolean toSearch) {
        this.toSearch = toSearch;
    }
}
