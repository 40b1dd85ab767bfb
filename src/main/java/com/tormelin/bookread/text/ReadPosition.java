package com.tormelin.bookread.text;

/**
 * A place in the text: a location in the chapter file.
 */
public class ReadPosition {
    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
