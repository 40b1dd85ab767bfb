/*
 * Base class for book players: it keeps play state, the hosting activity, restore-play settings
 * and a change listener, while most playback methods are empty defaults returning zero, null or
 * true for subclasses to override. The protected helpers reach the activity only while it is set,
 * and detach clears it so they then do nothing.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.tts.TtsListener;

public class BookPlayer {

	/**
	 * Packs an option into two bytes: for OPT_TYPE_D, 0x0302 masked with 0xff00 and shifted right
	 * 8 gives a high byte of 3, and the low byte is 2.
	 */
	public static class Opt {
		public static final int HIGH_BYTE_MASK = 0x0000ff00;
		public static final int LOW_BYTE_MASK = 0x000000ff;
		public static final int HIGH_BYTE_SHIFT = 8;
		/**
		 * One step in the high byte, equal to 1 shifted left by HIGH_BYTE_SHIFT.
		 */
		public static final int HIGH_BYTE_VALUE = 0x00000100;

		public static final int OPT_NONE = 0;
		public static final int OPT_FLAG_1 = 0x01;
		public final static int OPT_TYPE_A = 0x02;
		public final static int OPT_TYPE_B = 0x02;
		public final static int OPT_TYPE_C = 0x0202; //514
		public final static int OPT_TYPE_D = 0x0302; //770
		public final static int OPT_TYPE_E = 0x0402; //1026
		
		public static int getHighByte(int opt) {
			return (opt & HIGH_BYTE_MASK) >> HIGH_BYTE_SHIFT;
		}

		public static int getLowByte(int opt) {
			return opt & LOW_BYTE_MASK;
		}
	}
	
	public static final int STATE_IDLE    = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED  = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR   = 5;
    
    protected SimulateBookPlayer.OnPlayerChangedListener playerChangedListener;
    
    /**
     * Starts as STATE_STOPPED and resetState returns it there; getPlayState and getCurrentState
     * both read this field.
     */
    protected int playState = STATE_STOPPED;
    protected BaseActivity activity;

    protected boolean isPrepared = false;
    /**
     * Defaults to true; this class only stores it.
     */
    protected boolean playWhenReady = true;
    /**
     * Read and written under the lock on this, through setNeedRestorePlay and isRestorePlay.
     */
    protected boolean restorePlay = false;
    /*重新播放*/
    protected int restorePlayPosition = 0;
    
    public BookPlayer(BaseActivity activity) {
    	this.activity = activity;
	}

    public void prepare() {

	}

	public void start() {

	}

	public void play() {
		
	}
	
	public void resume() {

	}

	public void pause() {

	}

	public void stop() {

	}

	public void destroy() {

	}
	
	public void close(boolean isClose) {	
		
	}
	
	public boolean isSupported() {
		return true;
	}
	
	public void seekTo(int position) {
		
	}

	public BaseActivity getActivity() {
		return activity;
	}
	
	public void next() {
		
	}

	public int getDuration() {
		return 0;
	}
	
	public PlayData getPlayData() {
		return null;
	}

	public void setPlayData(PlayData playData) {

	}

	public int getCurrentPosition() {
		return 0;
	}

	public int getPlayState() {
		return playState;
	}

	public int getBufferPercent() {
		return 0;
	}

	/**
	 * Each activity helper copies the field into a local first, so a detach between the null check
	 * and the call cannot lead to a null dereference.
	 */
	protected final void runOnUiThread(Runnable r) {
		Activity activity = this.activity;
		if(activity != null) {
			activity.runOnUiThread(r);
		}
	}

	/**
	 * Passes opt to the listener's onPlayerProgress; nothing happens while no listener is set.
	 */
	protected void notifyListener(int opt) {
		SimulateBookPlayer.OnPlayerChangedListener playerChangedListener = this.playerChangedListener;
		if(playerChangedListener != null) {
			playerChangedListener.onPlayerProgress(opt);
		}
	}

	protected final void startActivity(Intent intent) {
		Activity activity = this.activity;
		if(activity != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns false when there is no activity, the same result as a failed bind.
	 */
	protected final boolean bindPlayerService(Intent service, ServiceConnection conn, int flags) {
		Activity activity = this.activity;
		return activity != null ?  activity.bindService(service, conn, flags) : false;
	}

	protected final void unbindPlayerService(ServiceConnection conn) {
		Activity activity = this.activity;
		if(activity != null) {
			activity.unbindService(conn);
		}
	}

	public void resetState() {
		playState = STATE_STOPPED;
	}

	public int getCurrentState() {
		return playState;
	}

	public void setSpeed(int speed) {

	}

	public int getSpeed() {
		return 0;
	}

	public void setCurSongUrl(String path) {
		
	}
	
	public void setCurSongPath(String path) {
		
	}
	
	public void setPlayTime(int time) {
		
	}
	
	public boolean canSeek() {
		return true;
	}

	public void setPlayerListener(TtsListener ttsPlayerListener) {
		
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		
	}

	/**
	 * 设置恢复播放时的起始位置
	 * @param time
	 */
	public void setRestorePlayPosition(int time) {
		restorePlayPosition = time;
	}
	
	public int getRestorePlayPosition() {
		return restorePlayPosition;
	}
	
	public void setNeedRestorePlay(boolean isRestore){
		synchronized (this) {
			restorePlay = isRestore;
		}
	}
	
	public synchronized boolean isRestorePlay(){
		return restorePlay;
	}

	public boolean isBuffering() {
		return false;
	}

	public void setPlayWhenReady(boolean play) {
		this.playWhenReady = play;
	}

	/**
	 * Afterwards the activity helpers do nothing and getActivity returns null.
	 */
	protected void detach() {
		activity = null;
	}
	
	public void setPlayerChangedListener(
			SimulateBookPlayer.OnPlayerChangedListener onPlayerChangedListener) {
		this.playerChangedListener = onPlayerChangedListener;
	}
	
	public void setPlayState(int state){
		this.playState = state;
	}
	
}
