/*
 * Receives headset-plug, audio-becoming-noisy and media-button broadcasts and forwards each one to
 * an EarListener. register builds a filter for those three actions, creates a receiver only when
 * none is passed in, registers it on the context as exported and returns it. The caller must keep
 * that instance to pass to unregister later. DefaultEarListener has empty handlers, so a subclass
 * can override only the events it needs.
 */
package com.tormelin.bookread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.tormelin.bookread.text.MediaButtonReceive;

public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {

    private EarListener listener;

    public static class DefaultEarListener implements EarListener {

        @Override
        public void onHeadsetPlugged() {

        }

        @Override
        public void onAudioBecomingNoisy() {

        }

        @Override
        public void onMediaButton() {

        }
    }

    public interface EarListener {
        public void onHeadsetPlugged();

        public void onAudioBecomingNoisy();

        public void onMediaButton();
    }

    public static EarphoneChangeBroadcastReceiver register(Context activity,
                                EarphoneChangeBroadcastReceiver earphoneChangeIntentReceiver,
                                EarListener listener1) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(MediaButtonReceive.ACTION_MEDIA_BUTTON);
        // A receiver passed in keeps its own listener; listener1 is set only on a newly created
        // receiver.
        if (earphoneChangeIntentReceiver == null) {
            earphoneChangeIntentReceiver = new EarphoneChangeBroadcastReceiver();
            earphoneChangeIntentReceiver.setListener(listener1);
        }
        ContextCompat.registerReceiver(activity,
                earphoneChangeIntentReceiver,
                intentFilter,
                ContextCompat.RECEIVER_EXPORTED);
        // The returned instance is the one that must later be handed to unregister.
        return earphoneChangeIntentReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Each branch checks listener, so a receiver with no listener set drops every event.
            if (listener != null) {
                listener.onAudioBecomingNoisy();
            }
        } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // Only a plug-in (state 1) is forwarded; an unplug (state 0) or an intent with no
            // state extra is dropped.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 1) {
                    if (listener != null) {
                        listener.onHeadsetPlugged();
                    }
                }
            }
        } else if (action.equals(MediaButtonReceive.ACTION_MEDIA_BUTTON)) {
            if (listener != null) {
                listener.onMediaButton();
            }
        }
    }

    public static void unregister(Context activity, EarphoneChangeBroadcastReceiver earphoneChangeIntentReceiver) {
        // A null receiver makes this a no-op.
        if (earphoneChangeIntentReceiver != null) {
            activity.unregisterReceiver(earphoneChangeIntentReceiver);
        }
    }

    public void setListener(EarListener listener) {
        this.listener = listener;
    }

}
