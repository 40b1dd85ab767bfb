/*
 * Verifies that an activity's window has a decor view and, when it does not, handles the failure.
 * It rechecks immediately up to five more times, then uses a launch counter kept in preferences.
 * The counter decides whether to restart through the fallback activity or report the error. Both
 * paths finish the activity and kill the process. A successful check resets the stored counter, at
 * most once per process. guard is the only public entry point and is skipped on the listed SDK
 * levels.
 */
package com.tormelin.kotlin.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Process
import android.util.Log
import com.tormelin.analytics.AnalyticsSa
import com.tormelin.apilib.db.SpApi
import org.json.JSONObject

object DecorViewNullHandler {
    private const val logTag = "DecorViewIsNullHandler"

    private const val MAX_LAUNCH_TRIES = 5
    private const val LAUNCH_RETRY_THRESHOLD = 3
    private const val launchKeyName = "decorview_try_launch_key"
    private const val dataFileName = "decorview_try_data"

    /**
     * Activity started with a cleared task when a restart is attempted; when null, the restart
     * path only exits.
     */
    var fallbackActivity:Class<out Activity>? = null

    /**
     * Set only after the reset actually reached storage, so a missing SpApi instance lets later
     * checks retry the reset.
     */
    private var launchCountReset = false
    private val DEBUG_CRASH : Boolean by lazy {
        false
    }

    // 在这些系统版本上跳过检测
    private val blockedSdkLevels = intArrayOf (
        Build.VERSION_CODES.M
    )

    private fun checkDecorView(activity: Activity?) {
        if (activity?.window?.decorView == null) {
            throw Exception("decorView is null $activity")
        }
        checkDebugCrash()
        resetLaunchCount()
    }

    /**
     * When SpApi or its preferences are unavailable, this returns the threshold itself, which
     * sends handleCrash straight to report-and-exit.
     */
    private fun getTryLaunchTimes(): Int = SpApi.instance?.getPreferences(dataFileName)?.getInt(launchKeyName, 0) ?: LAUNCH_RETRY_THRESHOLD

    /**
     * guard calls this with 0, so the sequence is the first check plus retries 1 through 5, all
     * synchronous and recursive; handleCrash runs when tryTimes reaches 5. Anything thrown while
     * retrying or exiting is reported rather than rethrown.
     */
    private fun handleFailure(activity: Activity?, tryTimes: Int, e: Throwable) {
        try {
            if (tryTimes < MAX_LAUNCH_TRIES) {
                retryCheck(activity, tryTimes + 1)
            } else {
                handleCrash(activity, e)
            }
        } catch (e: Throwable) {
            AnalyticsSa.reportThrowable(e)
        }
    }

    /**
     * The stored count limits consecutive restarts. Stored 0, 1 and 2 are raised to 1, 2 and 3,
     * and each launches the fallback. A fourth failure reads 3, which is at least the threshold,
     * so it reports and exits. Only a later successful check resets the count to 0. If the count
     * cannot be written, the failure is reported instead of restarting.
     */
    private fun handleCrash(activity: Activity?, e: Throwable) {
        val tryTimes = getTryLaunchTimes()
        if (tryTimes >= LAUNCH_RETRY_THRESHOLD) {
            reportCrash(e, tryTimes)
            exitApp(activity)
            return
        }

        if (incrementLaunchCount(tryTimes)) {
            launchFallbackActivity(activity)
            exitApp(activity)
        } else {
            reportCrash(e, tryTimes)
            exitApp(activity)
        }
    }

    /**
     * Finishing first gives the activity a chance to close before the process is killed outright.
     */
    private fun exitApp(activity: Activity?) {
        try {
            activity?.finish()
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            AnalyticsSa.reportThrowable(e)
        }
    }

    private fun reportCrash(e: Throwable, tryLaunchTimes: Int) {
        val tryInfo = JSONObject()
        tryInfo.put("tryLaunchTimes", tryLaunchTimes)
        AnalyticsSa.reportAppError(Log.getStackTraceString(e), tryInfo)
    }

    private fun resetLaunchCount() {
        if (launchCountReset) {
            return
        }
        try {
            SpApi.instance?.let {
                it.putInt(dataFileName, launchKeyName, 0)
                launchCountReset = true
            }
        } catch (e: Throwable) {
            AnalyticsSa.reportThrowable(e)
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK replaces the current task, so the fallback starts without
     * the failing activity beneath it.
     */
    private fun launchFallbackActivity(activity: Activity?) {
        activity?.let {
            fallbackActivity?.let {cls->
                val intent = Intent(activity, cls)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when the new count was handed to SpApi; a missing instance or a thrown
     * error yields false.
     */
    private fun incrementLaunchCount(tryTimes: Int): Boolean {
        try {
            SpApi.instance?.let {
                it.putInt(dataFileName, launchKeyName, tryTimes + 1)
                return true
            }
        } catch (e: Throwable) {
            AnalyticsSa.reportThrowable(e)
        }

        return false
    }

    private fun retryCheck(activity: Activity?, tryTimes: Int) {
        try {
            checkDecorView(activity)
        } catch (e: Exception) {
            handleFailure(activity, tryTimes, e)
        }
    }

    fun guard(activity: Activity?) {
        if (blockedSdkLevels.contains(Build.VERSION.SDK_INT)) {
            return
        }

        try {
            checkDecorView(activity)
        } catch (e: Throwable) {
            handleFailure(activity, 0, e)
        }
    }

    private fun isDebugCrash(): Boolean = DEBUG_CRASH

    private fun checkDebugCrash() {
        if (isDebugCrash()) {
        }
    }
}
