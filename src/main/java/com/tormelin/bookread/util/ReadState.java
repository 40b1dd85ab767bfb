package com.tormelin.bookread.util;

/**
 * Where the reader stands in a chapter, as saved with the reading record.
 */
public class ReadState {
    private long readLocation;
    private int index;
    private long actualOffset;

    public long getReadLocation() {
        return readLocation;
    }

    public void setReadLocation(long readLocation) {
        this.readLocation = readLocation;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(long actualOffset) {
        this.actualOffset = actualOffset;
    }
}
