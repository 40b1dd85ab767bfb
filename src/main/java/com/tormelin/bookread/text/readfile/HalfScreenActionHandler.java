/*
 * Receives a HalfScreenAction, and separately a result action.
 */
package com.tormelin.bookread.text.readfile;

public interface HalfScreenActionHandler {
    void onHalfScreenAction(HalfScreenAction action);
    void onHalfScreenActionResult(HalfScreenAction resultAction);
}
