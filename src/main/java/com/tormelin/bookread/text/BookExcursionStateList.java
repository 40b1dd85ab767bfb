/*
 * Keeps a bounded back/forward history of BookExcursionState entries with a cursor. The cursor
 * counts entries up to and including the current one, so the current entry is states.get(cursor -
 * 1). pushState moves the cursor to the end before appending, and the move methods step it one
 * entry at a time.
 */
package com.tormelin.bookread.text;

import java.util.LinkedList;

/**
 * 书籍翻页状态表。
 */
public class BookExcursionStateList {

    /**
     * At 50 entries, each add drops the oldest one.
     */
    private static final int MAX_SIZE = 50;

    /*-----------------------------------------------------------------------------------------/
     * 数据。
     *-----------------------------------------------------------------------------------------*/

    private LinkedList<BookExcursionState> states = null;

    private int cursor = 0;

    private boolean stateAdded = false;

    /**
     * 构造器。
     */
    public BookExcursionStateList() {
        this.states = new LinkedList<BookExcursionState>();
    }

    /**
     * 添加一条翻页状态，添加在列表末尾。
     */
    public synchronized void addState(BookExcursionState state) {
        // Below the cap, the cursor grows with the list. At the cap, the head is removed and one
        // entry appended, so with 50 entries and cursor 50 the cursor stays 50 and points at the
        // new last entry.
        if (this.states.size() < MAX_SIZE) {
            ++this.cursor;
            this.states.add(state);
            this.stateAdded = true;
        } else {
            this.states.remove();
            this.states.add(state);
            this.stateAdded = true;
        }
    }

    public void pushState(BookExcursionState state) {
        resetCursor();
        addState(state);
    }

    /*-----------------------------------------------------------------------------------------/
     * 操作。
     *-----------------------------------------------------------------------------------------*/

    /**
     * 清空列表。
     */
    public void clear() {
        this.states.clear();
        this.cursor = 0;
    }

    /**
     * 获取最后一条翻页状态，列表为空时返回null。
     *
     * @return {@link BookExcursionState}
     */
    public BookExcursionState getLastState() {
        if (this.states.size() > 0) {
            return this.states.getLast();
        }
        return null;
    }

    /**
     * 向前翻页了吗？
     */
    public boolean hasForward() {
        int total = this.states.size();
        // True when the cursor sits before the last entry, for example cursor 2 of 3 after one
        // moveBackward.
        if (total > 1 && this.cursor > 0 && this.cursor < total) {
            return true;
        }
        return false;
    }

    /**
     * 是否向后翻动了页面（是否有向前的页面）</br>
     *
     * @return boolean
     */
    public boolean hasBackward() {
        int total = this.states.size();
        // Needs an entry before the current one: cursor 2 of 3 qualifies, cursor 1 does not.
        if (total > 1 && this.cursor > 1 && this.cursor <= total) {
            return true;
        }
        return false;
    }

    /**
     * 向前移动游标并返回当前状态。
     */
    public BookExcursionState moveForward() {
        int total = this.states.size();
        if (total > 1 && this.cursor < total) {
            ++this.cursor;
            return this.states.get(this.cursor - 1);
        } else {
            return null;
        }
    }

    /**
     * 向前移动游标，并返回移动后的状态（向前一页）。</br>
     *
     * @return BookExcursionState
     */
    public BookExcursionState moveBackward() {
        if (this.states.size() > 1 && this.cursor > 1) {
            // From cursor 3 of [A, B, C] this steps to 2 and returns B. At cursor 1 it returns
            // null without moving.
            --this.cursor;
            return this.states.get(this.cursor - 1);
        } else {
            return null;
        }
    }

    public void removeLastState() {
        int total = this.states.size();
        if (total > 0) {
            // Removes only while the cursor is on the last entry, so a state reached by moving
            // backward is kept.
            if (this.cursor == total) {
                -- this.cursor;
                this.states.remove(total - 1);
            }
        }
    }

    public boolean isStateAdded() {
        return this.stateAdded;
    }

    /**
     * 翻页状态表是否为空。
     */
    public boolean isEmpty() {
        return this.states.isEmpty();
    }

    public void resetCursor() {
        this.cursor = this.states.size();
    }

    public void setStateAdded(boolean addSate) {
        this.stateAdded = addSate;
    }

    public void decrementCursor() {
        -- this.cursor;
    }
}
