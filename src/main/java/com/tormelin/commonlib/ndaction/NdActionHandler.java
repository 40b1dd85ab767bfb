/*
 * Turns handler messages into calls on one registered listener: a sender posts MSG_DOWNLOAD_START
 * (carrying msg.obj), MSG_RELOAD or MSG_HIDE_WAITING, and handleMessage runs the matching callback
 * on the looper's thread, which is the main thread by default.
 */
package com.tormelin.commonlib.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NdActionHandler extends Handler {

	public static final int MSG_DOWNLOAD_START = 3100;
	public static final int MSG_RELOAD = 3101;
    public static final int MSG_HIDE_WAITING = 3102;

	public static final int MSG_SUCCESS = 3322;

    private OnNdActionListener mOnNdActionListener;

    public static final int WHAT_AD_CLOSE = 9087;//广告关闭时
    public static final int WHAT_AD_REWARD = 9088;//广告奖励时
    public static final int WHAT_CHARGE_SUCCESS = 9089;//充值成功

    public NdActionHandler() {
        this(Looper.getMainLooper());
    }
    
    public NdActionHandler(Looper looper) {
        super(looper);
    }

	@Override
	public void handleMessage(Message msg) {
		// With no listener set, the message is dropped; every other what value, including
		// MSG_SUCCESS and the WHAT_ codes, goes to Handler's default handling.
		switch(msg.what) {
		case MSG_DOWNLOAD_START:
			if(mOnNdActionListener != null) {
				mOnNdActionListener.onDownloadStart(msg.obj);
			}
			break;
		case MSG_RELOAD:
			if(mOnNdActionListener != null) {
				mOnNdActionListener.onReload();
			}
			break;
        case MSG_HIDE_WAITING:
            if(mOnNdActionListener != null) {
                mOnNdActionListener.onHideWaiting();
            }
            break;
		default:
			super.handleMessage(msg);
			break;
		} 
	}

    public void setOnNdActionListener(OnNdActionListener onNdActionListener) {
    	mOnNdActionListener = onNdActionListener;
	}

    /**
     * The callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    public static class OnNdActionListener {

		public void onReload(){};

		public void onDownloadStart(Object obj) {};

        public void onHideWaiting() {};
	}

}
