package logging;

import android.util.Log;

import com.tormelin.commonlib.AppContext;

/**
 * Logs that are written only in debug runs.
 */
public class DebugLogger {
    public static boolean isEnabled() {
        return AppContext.isDebug;
    }

    public static void log(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }
}
