/*
 * Reads install referrer details for an app ID from one of three content providers, chosen by
 * checking a fixed list of authorities in order, and wraps the first row in a
 * MetaInstallReferrerDetail. It returns null when no authority resolves, when the query gives no
 * cursor or no rows, or when any exception is thrown. Exceptions are also logged and reported. The
 * cursor is closed in the finally block on every path.
 */
package com.tormelin.moboshort.deeplink.metainstallreferrer

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.tormelin.analytics.AnalyticsSa
import com.tormelin.changdulib.LogManager
import com.tormelin.facebooksdk.MetaInstallReferrerDetail

object MetaInstallReferrerManager {
    fun getInstallReferrerDetail(context: Context, facebookAppId: String): MetaInstallReferrerDetail? {
        // Declared outside the try so the finally block can close it, including after the early
        // returns inside the try.
        var targetCursor: Cursor? = null
        return try {
            val projection: Array<String> = arrayOf(
                "install_referrer",
                "is_ct",
                "actual_timestamp"
            )
            var providerUri: Uri? = null
            // resolveContentProvider returns null when nothing on the device publishes this
            // authority. The branches below use the first authority that resolves, in the order
            // first, second, third, and append the app ID as the last path segment.
            val facebook = context.packageManager.resolveContentProvider(
                "com.facebook.katana.provider.InstallReferrerProvider",
                0
            )
            if (facebook != null) {
                providerUri = Uri.parse(
                    "content://com.facebook.katana.provider.InstallReferrerProvider/" + facebookAppId
                )
            } else {
                val instagram = context.packageManager.resolveContentProvider(
                    "com.instagram.contentprovider.InstallReferrerProvider",
                    0
                )
                if (instagram == null) {
                    val fblite = context.packageManager.resolveContentProvider(
                        "com.facebook.lite.provider.InstallReferrerProvider",
                        0
                    )
                    if (fblite != null) {
                        providerUri = Uri.parse(
                            "content://com.facebook.lite.provider.InstallReferrerProvider/" + facebookAppId
                        )
                    }
                } else {
                    providerUri = Uri.parse(
                        "content://com.instagram.contentprovider.InstallReferrerProvider/" + facebookAppId
                    )
                }
            }
            // Returning here still runs finally, but the cursor is still null, so nothing is
            // closed.
            if (providerUri == null) {
                return null
            }
            val cr = context.contentResolver
            targetCursor = cr.query(providerUri, projection, null, null, null)
            // moveToFirst is false for an empty result. Only the first row is read, and any
            // further rows are ignored.
            if (targetCursor != null && targetCursor.moveToFirst()) {
                // Columns are looked up by name, so the order of the projection array doesn't
                // matter.
                val referrerColumn = targetCursor.getColumnIndex("install_referrer")
                val timestampColumn = targetCursor.getColumnIndex("actual_timestamp")
                val isCtColumn = targetCursor.getColumnIndex("is_ct")
                val installReferrer = targetCursor.getString(referrerColumn)
                val actualTimestamp = targetCursor.getLong(timestampColumn)
                val isCt = targetCursor.getInt(isCtColumn)
                return MetaInstallReferrerDetail(installReferrer, actualTimestamp, isCt)
            }
            return null
        } catch (e: Exception) {
            // A failure is logged and reported, then swallowed, so callers see the same null as
            // when no referrer exists.
            LogManager.logException(e)
            AnalyticsSa.reportThrowable(e)
            null
        } finally {
            if (targetCursor != null) {
                targetCursor.close()
            }
        }
    }
}
