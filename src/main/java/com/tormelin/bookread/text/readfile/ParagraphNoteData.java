/*
 * Mutable holder for one note's id, start and end points, an offset and an end flag, with plain
 * getters and setters and no checks. All coordinates start at 0 and the flag starts false until
 * set.
 */
package com.tormelin.bookread.text.readfile;

public class ParagraphNoteData {
    private int noteId;
    private int offsetX = 0;
    private int offsetY = 0;
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    /**
     * Set only through setEnd; this class itself never reads it or changes it.
     */
    private boolean end;

    public void setStartPosition(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    public void setEndPosition(int x, int y) {
        this.endX = x;
        this.endY = y;
    }

    /**
     * Stored separately; this class does not add the offset to the start or end coordinates.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

}
