/*
 * Carries the parameters of a pending jump: a pending message code, an offset, a saved message,
 * auto-play and auto-scroll settings, a chapter-name flag and a pixel distance threshold.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public class JumpState {
	private int autoPlayState;
	private boolean autoScroll;

	private int offset;
	/**
	 * 保存跳转过来的预留的一个message
	 */
	private Message onlineMessage;
	// -1001 表示空闲
	private int pendingMessageWhat;
	private boolean showChapterName;

	private static int DISTANCE_DP = 40;
	private int thresholdPx ;

	public JumpState(Context context) {
		super();
		// -1001 is the idle marker that isIdle tests and resetState restores.
		this.pendingMessageWhat = -1001;
		this.offset = 0;
		
		float density = context != null ? context.getResources().getDisplayMetrics().density : 1;
		// Converts 40dp to pixels by truncating after adding 0.5, e.g. density 1.5 gives 60.5,
		// which becomes 60; a null context uses density 1, giving 40.
		thresholdPx = (int) ((DISTANCE_DP * density) + (float) 0.5);
	}

	/**
	 * 恢复跳转参数的初始状态
	 */
	public void resetState() {
		// Only the pending code and offset are reset; the saved message, auto-play, auto-scroll
		// and chapter-name values are kept.
		this.pendingMessageWhat = -1001;
		this.offset = 0;
	}

	public int getAutoPlayState() {
		return autoPlayState;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public int getThreshold() {
		return thresholdPx;
	}

	public int getPendingMessageWhat() {
		return pendingMessageWhat;
	}

	public Message getOnlineMessage() {
		return onlineMessage;
	}

	public int getOffset() {
		return offset;
	}

	public boolean isShowChapterName() {
		return showChapterName;
	}

	public boolean isIdle() {
		return this.pendingMessageWhat == -1001;
	}

	/**
	 * 获取跳转参数的默认偏移量
	 */
	public int getDefaultOffset() {
		return 0;
	}

	public void setAutoPlayState(int autoPlayBookState) {
		this.autoPlayState = autoPlayBookState;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setPendingMessageWhat(int MSG) {
		this.pendingMessageWhat = MSG;
	}

	public void setOnlineMessage(Message msgOnlineMessage) {
		this.onlineMessage = msgOnlineMessage;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setShowChapterName(boolean showChapterName) {
		this.showChapterName = showChapterName;
	}

}
