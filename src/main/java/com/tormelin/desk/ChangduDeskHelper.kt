/*
 * Packs an action URI and a source label into a Bundle and wraps it in an explicit main-action
 * intent for GuideActivity.
 */
package com.tormelin.desk

import android.content.Intent
import android.os.Bundle
import com.tormelin.frame.FrameConst
import com.tormelin.reader.activity.GuideActivity

internal object ChangduDeskHelper {

    fun buildExtras(changduUri: String, from: String): Bundle {
        val extras = Bundle().apply {
            putString(ChangduDeskConst.URI_KEY, changduUri)
            putString(ChangduDeskConst.FROM_KEY, from)
        }
        return extras
    }

    fun buildLaunchIntent(changduUri: String, from: String): Intent {
        val extras = buildExtras(changduUri, from)
        // Uses the app context from FrameConst, so callers need not pass a Context.
        val launcherIntent = Intent(FrameConst.appContext, GuideActivity::class.java)
        launcherIntent.action = Intent.ACTION_MAIN
        launcherIntent.putExtras(extras)
        return launcherIntent
    }

}
