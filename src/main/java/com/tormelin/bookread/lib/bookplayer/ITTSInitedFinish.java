/*
 * Callback pair reporting whether text-to-speech initialization succeeded or failed.
 */
package com.tormelin.bookread.lib.bookplayer;

public interface ITTSInitedFinish {
	
	void onTtsInited();

	void onTtsInitFailed();
}
