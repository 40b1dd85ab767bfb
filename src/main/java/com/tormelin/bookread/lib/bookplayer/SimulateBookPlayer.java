/*
 * Base player that holds the play data and TTS listener supplied by callers, and wraps broadcast
 * receiver registration on the owning activity. Subclasses read playData and ttsListener directly
 * when they speak and when they report events.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.tts.TtsListener;

public class SimulateBookPlayer extends BookPlayer {
	
	protected PlayData playData;
    protected TtsListener ttsListener;

    /**
     * Registers the receiver as exported through ContextCompat. Returns null when there is no
     * activity or when registration throws; the exception is logged rather than propagated.
     */
    protected final Intent registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            BaseActivity activity = this.activity;
            if(activity != null) {
                return ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
            }
        } catch (Exception e) {
            Log.s(e);
        }

        return null;
    }

    /**
     * Mirrors registration: it does nothing without an activity, and it logs instead of throwing,
     * for example when the receiver was never registered.
     */
    protected final void unregisterReceiverSafely(BroadcastReceiver receiver) {
        try {
            Activity activity = this.activity;
            if(activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            Log.s(e);
        }
    }

	public static interface OnPlayerChangedListener{
		public void onPlayerChanged();
		public void onPlayerProgress(int opt);
	}

	public SimulateBookPlayer(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void setPlayData(PlayData playdata) {
		this.playData = playdata;
	}

	@Override
	public void setPlayerListener(TtsListener playerListener) {
		this.ttsListener = playerListener;
	}

	@Override
	public PlayData getPlayData(){
		return playData;
	}
	
}
