package com.tormelin.bookread.lib.bookplayer;

/**
 * What the listening player tells the reading screen: its state changed, a play finished or
 * stopped, it wants the settings or voice dialog, it seeks to a percent of the chapter, it was
 * released, paused or resumed.
 */
public interface PlayerCallback {

    void onStateChanged();

    void onPlayFinished(boolean needJumpToNext);

    void onPlayStopped();

    void onRequestSettingDialog();

    void onSeek(float newPercent);

    void onRequestVoiceDialog();

    void onRelease();

    void onPause();

    void onResume();
}
