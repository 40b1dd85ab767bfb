/*
 * Shows queued popups one at a time. The popup at the head of the queue is shown and later ones
 * wait; dismissing a popup removes it and shows the new head. Popups whose isQueued() is false
 * bypass the queue.
 */
package com.tormelin.commonlib.common;

import android.widget.PopupWindow;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AbsPopupWindowManager {
	/**
	 * Holds at most 10 popups; add on a full ArrayBlockingQueue throws IllegalStateException.
	 */
	private Queue<AbsPopupWindow> popupQueue = new ArrayBlockingQueue<AbsPopupWindow>(10);
	
	private void showNext() {
		AbsPopupWindow popupWindow = popupQueue.peek();
		
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showFromQueue();
		}
	}
	
	public void dismiss(AbsPopupWindow absPopupWindow) {
		popupQueue.remove(absPopupWindow);
		
		showNext();
	}
	
	public void showOrQueue(AbsPopupWindow absPopupWindow) {
		if (absPopupWindow.isQueued()) {
			popupQueue.add(absPopupWindow);
			
			PopupWindow popupWindow = popupQueue.peek();
			
			// 如果队列中已经有展示或即将显示的PopupWindow, 不理会直接返回
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
			else {
				showNext();
			}
		} 
		else {
			absPopupWindow.showFromQueue();
		}
	}
}
