/*
 * On each broadcast it receives, registers a call-state listener with the telephony service. That
 * listener passes idle, ringing and off-hook states to the one DoTelePhonyWorkListener set through
 * setListener; other states are ignored, and nothing is passed on while no listener is set.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ReadPhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE limits the callbacks to call-state changes. The same listener object
        // is passed on every broadcast.
        telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    if (listener != null) {
                        listener.onCallIdle();
                    }

                    break;

                case TelephonyManager.CALL_STATE_RINGING:

                    if (listener != null) {
                        listener.onCallRinging();
                    }

                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:

                    if (listener != null) {
                        listener.onCallOffHook();
                    }
                    break;
            }
        }
    };

    /**
     * Receiver of the forwarded states; each case checks it for null first.
     */
    DoTelePhonyWorkListener listener;

    /**
     * One callback for each call state that is handled.
     */
    public interface DoTelePhonyWorkListener {
        public void onCallRinging();

        public void onCallIdle();

        public void onCallOffHook();
    }

    public void setListener(DoTelePhonyWorkListener listener) {
        this.listener = listener;
    }

}
