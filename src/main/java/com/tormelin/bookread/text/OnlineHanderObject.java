package com.tormelin.bookread.text;

import java.io.Serializable;

/**
 * What to do once an online chapter is at hand: its file, where to open it, and whether the
 * reader goes on scrolling or reading aloud there.
 */
public class OnlineHanderObject implements Serializable {
    public static final int JUMP_NONE = 0;
    public static final int JUMP_NEXT = 1;
    public static final int JUMP_PREV = 2;

    public int chapterIndex;
    public long offset;
    private String path;
    private boolean autoScroll;
    private int autoPlayBook;
    private int jumpFlag = JUMP_NONE;
    private boolean needAnim;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public int getAutoPlayBookState() {
        return autoPlayBook;
    }

    public void setAutoPlayBook(int autoPlayBook) {
        this.autoPlayBook = autoPlayBook;
    }

    public int getJumpFlag() {
        return jumpFlag;
    }

    public void setJumpToNext() {
        jumpFlag = JUMP_NEXT;
    }

    public void setJumpToPrev() {
        jumpFlag = JUMP_PREV;
    }

    public boolean isJumpToPrev() {
        return jumpFlag == JUMP_PREV;
    }

    public boolean isNeedAnim() {
        return needAnim;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }
}
