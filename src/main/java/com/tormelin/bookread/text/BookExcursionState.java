/*
 * Holds one page-turn record, a chapter index plus a start offset and an actual offset, kept as an
 * entry of the back/forward history in BookExcursionStateList.
 */
package com.tormelin.bookread.text;

/**
 * 表示一个书籍翻页状态。
 */
public class BookExcursionState {

    private long actualOffset;

    private int index;

    private long offset;

    @Override
    public String toString() {
        // Prints the three fields in the order index, offset, actualOffset.
        return "index: " + index + ", offset: " + offset + ", actualOffset: " + actualOffset;
    }

    /**
     * 获得实际的起始结束位置坐标。
     */
    public long getActualOffset() {
        return actualOffset;
    }

    /**
     * 获得章节索引。
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获得起始位置坐标。
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 设置实际的起始结束位置坐标。
     */
    public void setActualOffset(long actualOffset) {
        this.actualOffset = actualOffset;
    }

    /**
     * 设置章节索引。
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 设置起始位置坐标。
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }
}
