package com.tormelin.bookread.lib.bookplayer;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * What the reading screen asks of its listening (read-aloud) player, under the names
 * PlayerUiController gives them. The reading screen holds its player through this interface.
 * {@link #NONE} is the player of a reading screen without listening: nothing plays, the panel never
 * shows and no key or touch is taken.
 */
public interface PlayerController {

    void setTextDraw(TextDraw textDraw);

    void showListenPanel();

    void hideListenPanel(boolean maxAction);

    boolean isPanelShown();

    /** Starts playing from the current page; false when it could not start. */
    boolean startListenPlay(boolean checkAudio, boolean isResume);

    /** Resumes a play left pending; false when none was pending. */
    boolean resumePendingPlay();

    void resumePlay();

    void pausePlay();

    /** Pauses for the screen going away (stops while the screen is waiting). */
    void pauseBookPlayer();

    void stopPlay(boolean isUserAction, boolean repeat);

    /** Leaves listening: stops, releases the player and hides the panel. */
    void exitListenMode();

    void release(boolean releaseAll);

    /** 0 idle; other values are the player's play states (2 playing). */
    int getPlayState();

    boolean isSpeaking();

    boolean isScreenDimmed();

    void updateTimeRemain(int time);

    void setTimer(int time);

    void resetTimer();

    boolean onKeyBack(int keyCode, KeyEvent event);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean handleTouchOutside(MotionEvent event);

    PlayerController NONE = new PlayerController() {
        @Override public void setTextDraw(TextDraw textDraw) {}
        @Override public void showListenPanel() {}
        @Override public void hideListenPanel(boolean maxAction) {}
        @Override public boolean isPanelShown() { return false; }
        @Override public boolean startListenPlay(boolean checkAudio, boolean isResume) { return false; }
        @Override public boolean resumePendingPlay() { return false; }
        @Override public void resumePlay() {}
        @Override public void pausePlay() {}
        @Override public void pauseBookPlayer() {}
        @Override public void stopPlay(boolean isUserAction, boolean repeat) {}
        @Override public void exitListenMode() {}
        @Override public void release(boolean releaseAll) {}
        @Override public int getPlayState() { return 0; }
        @Override public boolean isSpeaking() { return false; }
        @Override public boolean isScreenDimmed() { return false; }
        @Override public void updateTimeRemain(int time) {}
        @Override public void setTimer(int time) {}
        @Override public void resetTimer() {}
        @Override public boolean onKeyBack(int keyCode, KeyEvent event) { return false; }
        @Override public void handleActivityResult(int requestCode, int resultCode, Intent data) {}
        @Override public boolean handleTouchOutside(MotionEvent event) { return false; }
    };
}
