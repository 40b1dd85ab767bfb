/*
 * Stores the widget provider's cache in the common MMKV store; a key that is missing reads back as
 * an empty string.
 */
package com.tormelin.desk.base

import android.content.Context

import com.tormelin.commonlib.SpFactory
import com.tormelin.desk.appwidget.BaseAppWidgetProvider

abstract class ChangduAppWidgetProvider : BaseAppWidgetProvider() {
    override fun getCache(context: Context, key: String): String? =
        SpFactory.getCommonMmkv().getString(key, "")

    override fun putCache(context: Context, key: String, cache: String) {
        SpFactory.getCommonMmkv().putString(key, cache)
    }

}
