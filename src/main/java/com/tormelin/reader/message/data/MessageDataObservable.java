/*
 * Single shared Observable, created lazily on the first getInstance call; notifyChanged calls
 * setChanged first, or notifyObservers would skip every observer.
 */
package com.tormelin.reader.message.data;

import java.util.Observable;

/**
 * 数据观察
 */
public class MessageDataObservable extends Observable {
	private static MessageDataObservable instance = null;

	public static MessageDataObservable getInstance() {
		if (instance == null) {
			instance = new MessageDataObservable();
		}
		return instance;
	}

	public void notifyChanged() {
		setChanged();
		notifyObservers();
	}

}
