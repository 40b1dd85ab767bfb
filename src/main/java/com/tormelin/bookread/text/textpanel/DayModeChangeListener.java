package com.tormelin.bookread.text.textpanel;

/**
 * 白天模式改变监听
 * 
 */
public interface DayModeChangeListener {
	/**
	 * 白天模式改变
	 */
	public void onDayModeChanged();
}//class end
