/*
 * Page-turn callbacks with direction codes 0 none, 1 next, 2 previous, plus permission and phase
 * events.
 */
package com.tormelin.bookread.text.textpanel;

public interface PageSwitchListener {

    int TURN_NONE = 0;
    int TURN_NEXT = 1;
    int TURN_PREV = 2;

    boolean canSwitch(int direction);

    void onSwitchStart(int direction);

    void onSwitchCommit(int direction);

    void onSwitchCancel();

    void onSwitchEnd(int direction);
}
