/*
 * A Handler.Callback that sits in front of another callback, or none, and looks at message codes.
 * Before dispatch, it reports service, sleeping and stop-activity messages to
 * ActivityThreadHSpBlockHelper by name. It then runs the wrapped callback, or, when none was
 * given, the target handler's own handleMessage, and returns true. If dispatch throws, activity
 * lifecycle codes finish the top activity and the message counts as handled. For other codes the
 * exception is rethrown when there is no wrapped callback; otherwise it is logged and false is
 * returned.
 */
package com.tormelin.reader;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.ActivityManager;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.utils.Log;

public class ActivityThreadHCallBack implements Handler.Callback {
    /**
     * These six codes are instance fields, unlike the static ones below, and only the catch block
     * uses them.
     */
    final int LAUNCH_ACTIVITY = 100;
    final int PAUSE_ACTIVITY = 101;
    final int PAUSE_ACTIVITY_FINISHING = 102;
    final int RESUME_ACTIVITY = 107;
    final int DESTROY_ACTIVITY = 109;
    final int EXECUTE_TRANSACTION = 159;

    private static final int SERVICE_ARGS = 115;
    private static final int STOP_SERVICE = 116;
    private static final int SLEEPING = 137;

    private final static int STOP_ACTIVITY_SHOW = 103;
    private final static int STOP_ACTIVITY_HIDE = 104;
    private final static int ENTER_ANIMATION_COMPLETE = 149;

    private Handler.Callback originalCallback;

    public ActivityThreadHCallBack(Handler.Callback callback) {
        originalCallback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // This switch uses the literal values of SERVICE_ARGS, STOP_SERVICE, SLEEPING,
        // STOP_ACTIVITY_SHOW and STOP_ACTIVITY_HIDE, and both stop codes report the same name.
        // There is no default, so every other code goes straight to dispatch.
        switch (what) {
            case 115:
                ActivityThreadHSpBlockHelper.onMessage("SERVICE_ARGS");
                break;
            case 116:
                ActivityThreadHSpBlockHelper.onMessage("STOP_SERVICE");
                break;
            case 137:
                ActivityThreadHSpBlockHelper.onMessage("SLEEPING");
                break;
            case 103:
            case 104:
                ActivityThreadHSpBlockHelper.onMessage("STOP_ACTIVITY");
                break;
        }
        try {
            // With no callback to wrap, the handler's own handleMessage runs here, inside the try.
            if (originalCallback != null) {
                return originalCallback.handleMessage(msg);
            }
            msg.getTarget().handleMessage(msg);
            // Returning true tells Handler.dispatchMessage the message is done, so the handler
            // does not run handleMessage a second time.
            return true;
        } catch (Exception e) {
            boolean isActivityAbort = false;
            // STOP_ACTIVITY_SHOW is not in this list, so a failure on that code is not treated as
            // an activity abort. EXECUTE_TRANSACTION counts only from API 28.
            switch (msg.what) {
                case STOP_ACTIVITY_HIDE:
                case PAUSE_ACTIVITY:
                case RESUME_ACTIVITY:
                case PAUSE_ACTIVITY_FINISHING:
                case DESTROY_ACTIVITY:
                case LAUNCH_ACTIVITY:
                    isActivityAbort = true;
                    break;
                case EXECUTE_TRANSACTION:
                    if (Build.VERSION.SDK_INT >= 28) {
                        isActivityAbort = true;
                    }
                    break;
            }

            if (isActivityAbort) {
                finishTopActivity(e);
                return true; // this message has been process!
            }

            // The handler's own handleMessage already ran and threw: pass that on as before.
            if (originalCallback == null) {
                throw e;
            }
            Log.logThrowable(e);
            // Returning false makes Handler.dispatchMessage call the handler's own handleMessage
            // for the same message, so it gets a second attempt after the wrapped callback failed.
            return false;
        }
    }

    private void finishTopActivity(Throwable throwable) {
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        // Only a valid top activity is finished, and any throwable from finish() is swallowed so
        // that this recovery path cannot throw.
        if (!Utils.isActivityInvalid(topActivity)) {
            try {
                topActivity.finish();
            } catch (Throwable t) {
            }
        }
    }
}
