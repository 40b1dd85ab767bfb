/*
 * Declares two lifecycle hooks, onCreate and onDestroy, for package implementers.
 */
package com.tormelin.commonlib.common;

interface Viewer {
	void onCreate();

	void onDestroy();
}
