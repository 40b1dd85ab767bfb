/*
 * Playback event callbacks: state changes, progress time, buffering start and end, speed changes
 * and next or previous.
 */
package com.tormelin.bookread.lib.bookplayer;

public interface PlayListener {
	void onPlay();

    void onPause();

    void onStop();

    void onProgress(int time);

    void onBuffering(boolean start);

    void onComplete();
    
    void onPrepared();
    
    void onSpeedChanged(float speed);

    void onNext();
    
    void onPrevious();
}
