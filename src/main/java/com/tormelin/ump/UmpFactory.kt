package com.tormelin.ump

import android.app.Activity
import android.content.Context
import com.tormelin.apilib.db.SpApi

/**
 * The app's front over the ad-consent platform (Google's User Messaging Platform on a device):
 * asks whether this user must be shown a consent form, shows it, and answers whether ads may be
 * requested. This build carries no consent SDK: the device counts as inside the consent regions,
 * so once the consent info is updated consent is required (gdprResult) until the form is agreed;
 * the app asks for it only for a user whose server switch is on (needShowByCd, the user's hasUMP,
 * UMPHelper.updateNeedShowByCd). The form has no SDK page to show: shown, it is agreed. As the
 * platform does on a device, the consent state is kept from one start to the next.
 */
class UmpFactory private constructor() {

    private var needShowByCd = false
    private var consentGranted = false

    /** True once a consent answer came from the platform for a user inside the regions. */
    var gdprResult = false
        private set

    fun init(context: Context) {
        val prefs = SpApi.INSTANCE.getSharedPreferences(UMPHelper.GUIDE_DATA_PREF, Context.MODE_PRIVATE)
        gdprResult = prefs?.getBoolean(KEY_CONSENT_REQUIRED, false) ?: false
        consentGranted = prefs?.getBoolean(KEY_CONSENT_GRANTED, false) ?: false
    }

    fun needShowByCd(): Boolean = needShowByCd

    fun setNeedShowByCd(show: Boolean) {
        needShowByCd = show
    }

    /** Ads may be requested when no consent is required or the user granted it. */
    fun canRequestAds(): Boolean = !gdprResult || consentGranted

    fun requestConsentInfoUpdate(activity: Activity, listener: UserMessagePlatformLoadListener) {
        gdprResult = true
        SpApi.INSTANCE.putBoolean(UMPHelper.GUIDE_DATA_PREF, KEY_CONSENT_REQUIRED, true)
        listener.onLoaded(canRequestAds())
    }

    /** Shows the consent form when one is required, which the user agrees to; answers at once when none is. */
    fun showUserMessagePlatFormDialog(activity: Activity, onResult: (Boolean) -> Unit) {
        consentGranted = true
        SpApi.INSTANCE.putBoolean(UMPHelper.GUIDE_DATA_PREF, KEY_CONSENT_GRANTED, true)
        onResult(consentGranted)
    }

    fun reset() {
        consentGranted = false
        gdprResult = false
        SpApi.INSTANCE.putBoolean(UMPHelper.GUIDE_DATA_PREF, KEY_CONSENT_REQUIRED, false)
        SpApi.INSTANCE.putBoolean(UMPHelper.GUIDE_DATA_PREF, KEY_CONSENT_GRANTED, false)
    }

    companion object {
        private const val KEY_CONSENT_REQUIRED = "ump_consent_required"
        private const val KEY_CONSENT_GRANTED = "ump_consent_granted"

        @JvmStatic
        val instance: UmpFactory by lazy { UmpFactory() }
    }
}
