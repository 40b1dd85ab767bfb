/*
 * Schedules a one-shot reading-break timer from a chosen interval setting and keeps static flags
 * for break state. startTimer hands its work to a single-thread executor, reads the interval index
 * from SettingContent, then either cancels or arms one java.util.Timer. When that timer fires, it
 * sends message 0 to handler and cancels itself. timer and timerArmed are shared by the executor
 * thread, the timer thread and any caller of cancelTimer.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EyestrainHelper {
	public static final int CHECK_INTERVAL_MS = 1300;
	public static final long NO_LIMIT = -1;
	private static Timer timer;
	public static boolean timerArmed;
	private static boolean gotoEyestrain;
	protected static boolean eyestrainPaused;
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 停止护眼计时器
	 */
	public static void cancelTimer() {
		if(timer!=null){
			timerArmed = false;
			timer.cancel();
			timer = null ;
		}
		Log.debug("-- clean timer --");
	}
	
	/**
	 * Index 0 means no limit; indexes 1 to 4 are 15, 30, 45 and 60 minutes, e.g. 1000*60*15 =
	 * 900000 ms.
	 */
	public static final long[] INTERVAL_OPTIONS_MS = new long[]{
		NO_LIMIT,
		1000*60*15,
		1000*60*30,
		1000*60*45,
		1000*60*60,
	};
	
	
	/**
	 * An index past the end falls back to NO_LIMIT, e.g. index 2 gives 1800000 ms and index 7
	 * gives -1. A negative index throws ArrayIndexOutOfBoundsException.
	 */
	public static long getIntervalMillis(int intervalIndex) {
		if(intervalIndex>=INTERVAL_OPTIONS_MS.length){
			return INTERVAL_OPTIONS_MS[0];
		}
		return INTERVAL_OPTIONS_MS[intervalIndex];
	}
	
	/**
	 * 开启护眼计时器
	 */
	public static void startTimer(){
		ExecutorUtil.getSingleExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				final int intervalIndex = SettingContent.getInstance().getEyestrainIntervalIndex();
				long intervalMillis = getIntervalMillis(intervalIndex);
				// isEyestrainEnabled returns false, so every run takes this branch and cancels any
				// timer.
				if(intervalMillis==NO_LIMIT || !isEyestrainEnabled()){
					cancelTimer();
					return;
				}
				// A timer is armed only when none exists, so repeated calls never stack timers.
				if(timer==null){
					timerArmed = true;
					try {
						timer = new Timer("eyestrain_timer_"+System.currentTimeMillis());
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// timerArmed is checked again because cancelTimer may have cleared
								// it after scheduling.
								if(timerArmed && isEyestrainEnabled()){
									if(handler!=null){
										handler.sendEmptyMessage(0);
									}
									cancelTimer();
								}
							}
						}, getIntervalMillis(intervalIndex));
					} catch (Exception e) {
						com.tormelin.commonlib.utils.Log.printException(e);
					}
				}
			}
		});
	}

	public static boolean isGotoEyestrain() {
		return gotoEyestrain;
	}

	public static boolean isEyestrainPaused() {
		return eyestrainPaused;
	}

	/**
	 * 护眼模式是否开启（护眼模块相关的功能均不启用）
	 * @return true为开启，false为关闭
	 */
    public static boolean isEyestrainEnabled() {
		return false;
	}
	
	/**
	 * 设置是否进入护眼模式
	 */
	public static void setGotoEyestrain(boolean isEyestrainGoto){
		EyestrainHelper.gotoEyestrain=isEyestrainGoto;
	}

	public static void setEyestrainPaused(boolean isPauseEyestrain){
		EyestrainHelper.eyestrainPaused=isPauseEyestrain;
	}
	
}
