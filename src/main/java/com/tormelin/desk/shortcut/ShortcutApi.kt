/*
 * Wraps the platform ShortcutManager so callers can build, publish, read, update and clear
 * launcher shortcuts without their own version checks. Every public method first returns a neutral
 * value (null, false or nothing) below API 25. The methods that touch the manager get it through
 * getShortcutManager, which caches it in one field shared by all calls. The builder methods fill
 * icon, long and short label and intent from one label, and the Info methods call them and then
 * build. Exceptions are caught, printed and turned into false or null, the same result an old
 * platform gives.
 */
package com.tormelin.desk.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import com.tormelin.desk.DeskUtils

object ShortcutApi {

    /**
     * Set on the first lookup and kept for the life of the object, so it is shared by every caller
     * whatever Context they pass.
     */
    private var shortcutManager: ShortcutManager? = null

    // Lazily looks up and caches the system ShortcutManager; shortcuts need API 25+.
    private fun getShortcutManager(context: Context): ShortcutManager? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }

        // Returns the cached manager if present; otherwise it looks the manager up from this
        // context and stores it, so later calls ignore the context they pass.
        return shortcutManager
            ?: context.getSystemService(ShortcutManager::class.java).also {
                shortcutManager = it
            }
    }


    fun setDynamicShortcuts(context: Context, list: List<ShortcutInfo>): Boolean {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false
        }

        // A null manager is reported as failure, just like an old platform.
        val manager = getShortcutManager(context) ?: return false
        return try {
            // Passes on the platform's boolean result; a thrown exception also becomes false.
            manager.setDynamicShortcuts(list)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getManifestShortcuts(context: Context): List<ShortcutInfo>? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }

        return try {
            // Null here means no manager or a caught exception, not an empty list.
            getShortcutManager(context)?.manifestShortcuts
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getDynamicShortcuts(context: Context): List<ShortcutInfo>? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }
        return try {
            getShortcutManager(context)?.dynamicShortcuts
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun createShortcutInfo(
        context: Context, id: String, iconResId: Int, showLabel: String,
        intent: Intent
    ): ShortcutInfo? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }
        return createShortcutBuilder(
            context,
            id,
            iconResId,
            showLabel,
            intent
        )?.build()
    }

    fun createShortcutInfoFromBundle(
        context: Context, id: String, iconResId: Int, showLabel: String,
        bundle: Bundle
    ): ShortcutInfo? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }
        return createShortcutBuilderFromBundle(
            context, id, iconResId, showLabel, bundle
        )?.build()
    }

    fun createShortcutBuilder(
        context: Context, id: String, iconResId: Int, showLabel: String,
        intent: Intent
    ): ShortcutInfo.Builder? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }

        return try {
            // One label serves as both long and short label; any exception in the builder chain
            // yields null instead of a partial builder.
            ShortcutInfo.Builder(context, id)
                .setIcon(Icon.createWithResource(context, iconResId))
                .setLongLabel(showLabel)
                .setShortLabel(showLabel)
                .setIntent(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun createShortcutBuilderFromBundle(
        context: Context, id: String, iconResId: Int, showLabel: String,
        bundle: Bundle
    ): ShortcutInfo.Builder? {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }

        return try {
            // The intent is made inside the try, so an exception from
            // DeskUtils.createLauncherIntent also gives null.
            val newIntent = DeskUtils.createLauncherIntent(context, bundle)
            ShortcutInfo.Builder(context, id)
                .setIcon(Icon.createWithResource(context, iconResId))
                .setLongLabel(showLabel)
                .setShortLabel(showLabel)
                .setIntent(newIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun removeAllDynamicShortcuts(context: Context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }
        try {
            // Errors are only printed; the caller gets no signal of failure.
            getShortcutManager(context)?.removeAllDynamicShortcuts()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateShortcuts(context: Context, list: List<ShortcutInfo>): Boolean {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false
        }

        val manager = getShortcutManager(context) ?: return false
        return try {
            // Updates already published shortcuts with matching ids; the result is the platform's
            // or false on exception.
            manager.updateShortcuts(list)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
