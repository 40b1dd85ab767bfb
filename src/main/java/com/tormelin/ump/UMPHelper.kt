/*
 * Gates ad requests and deferred work behind the user's consent state. It keeps three in-memory
 * flags, plus the user's ad type stored in the "guide_data" preferences, and drives UmpFactory
 * with them. initUmp has to run first: it initialises UmpFactory, restores the stored gate and
 * installs the ad-request checker. shouldShowConsent is the single decision point, and it is read
 * by the checker, runAfterConsent, checkAndShowConsent and addEventListener. Queued work is
 * released by notifyListeners, which runs when the dialog reports a grant or when the user type is
 * set to anything but NEED_SHOW.
 */
package com.tormelin.ump

import android.app.Activity
import android.content.Context
import com.tormelin.advertise.AdvertiseFactory
import com.tormelin.apilib.db.SpApi
import com.tormelin.commonlib.common.Utils

object UMPHelper {

    /**
     * Key inside GUIDE_DATA_PREF for the user's ad type; getUserAdType reads -1 when it was never
     * written.
     */
    private const val USER_AD_TYPE_KEY = "user_ad_type"

    private const val UMP_TEST_DEVICES_KEY = "ump_test_devices_key"

    /**
     * User guide type
     */
    const val USER_AD_TYPE_NOT_SHOW = 0

    /**
     * need show user guide
     */
    const val USER_AD_TYPE_NEED_SHOW = 1

    const val TAG = "UMPHelper"

    const val DEBUG = false

    /**
     * The latest grant result, from either the dialog or a loaded consent info update;
     * shouldShowConsent trusts it only once consentInfoUpdated is true.
     */
    private var consentGranted = false
    /**
     * Stays true after the first requestConsentInfoUpdate call, even when that request fails, so
     * later calls return early.
     */
    private var consentInfoRequested = false
    private var consentInfoUpdated = false

    /**
     * Holds a single slot: a second runAfterConsent call while consent is pending replaces the
     * first runnable.
     */
    private var pendingRunnable: Runnable? = null

    fun initUmp(context: Context) {
        UmpFactory.instance.init(context)
        // The user's switch stored by an earlier start holds the gate from the first ad request.
        UmpFactory.instance.setNeedShowByCd(getUserAdType() == USER_AD_TYPE_NEED_SHOW)
        // Ad requests wait for consent while the guide still has to be shown.
        AdvertiseFactory.setConsentChecker { !shouldShowConsent() }
    }

    /**
     * Runs listeners first, then the pending runnable, then UmpManager; the runnable slot is
     * cleared so it runs once, but the listeners stay registered.
     */
    private fun notifyListeners() {
        eventListeners.forEach { listener ->
            listener.onEvent()
        }
        pendingRunnable?.run()
        pendingRunnable = null
        UmpManager.notifyConsentUpdated()
    }

    fun setConsentInfoUpdated(updated: Boolean) {
        consentInfoUpdated = updated
    }

    fun isConsentInfoUpdated(): Boolean = consentInfoUpdated

    fun setTestDeviceId(testDeviceId: String?) {
    }

    /**
     * once ump user guide use this flag
     */
    fun saveHasSetUmp() {
        SpApi.INSTANCE.putBoolean(GUIDE_DATA_PREF, HAS_SET_UMP_KEY, true)
    }

    /**
     * user set user guide
     */
    fun setUserAdType(userAdType: Int) {
        SpApi.INSTANCE.putInt(GUIDE_DATA_PREF, USER_AD_TYPE_KEY, userAdType)
        // An example: passing 0 (NOT_SHOW) turns the gate off and immediately releases listeners
        // and the pending runnable.
        updateNeedShowByCd(userAdType)
    }

    fun setConsentGranted(granted: Boolean) {
        consentGranted = granted
    }

    fun setConsentInfoRequested(requested: Boolean) {
        consentInfoRequested = requested
    }

    /**
     * check and show user guide if need
     * @param act
     */
    fun checkAndShowConsent(act: Activity, pendingRunnable: Runnable?) {
        // An invalid activity does nothing at all, so the given runnable is not run either.
        if (!Utils.isActivityInvalid(act)) {
            if (shouldShowConsent()) {
                // The runnable passed here runs only if the dialog reports a grant; a denial drops
                // it.
                UmpFactory.instance.showUserMessagePlatFormDialog(act) { consentGranted ->
                    onConsentResult(pendingRunnable, consentGranted)
                }
            } else {
                pendingRunnable?.run()
            }
        }
    }

    fun shouldShowConsent(): Boolean {
        // Once an update has loaded, needShowByCd true with consentGranted false gives true;
        // before that, UmpFactory's canRequestAds decides instead.
        return if (consentInfoUpdated) {
            UmpFactory.instance.needShowByCd() && !consentGranted
        } else {
            UmpFactory.instance.needShowByCd() && !UmpFactory.instance.canRequestAds()
        }
    }

    fun runAfterConsent(run: Runnable) {
        if (!shouldShowConsent()) {
            run.run()
        } else {
            this.pendingRunnable = run
        }
    }

    /**
     * requests the consent info update only once
     * @param act
     */
    fun requestConsentInfoUpdate(act: Activity) {
        if (consentInfoRequested) {
            return
        }
        consentInfoRequested = true
        // onLoaded records the result for shouldShowConsent; onError only marks the info as not
        // updated, leaving consentGranted as it was.
        UmpFactory.instance.requestConsentInfoUpdate(act, object : UserMessagePlatformLoadListener {
            override fun onLoaded(consentGranted: Boolean) {
                consentInfoUpdated = true
                this@UMPHelper.consentGranted = consentGranted
            }

            override fun onError() {
                consentInfoUpdated = false
            }
        })
    }

    /**
     * get user set user guide
     */
    fun getUserAdType(): Int {
        // Yields -1 when the preferences are missing or the key is unset, which matches neither
        // constant, so initUmp turns the gate off.
        return SpApi.INSTANCE.getSharedPreferences(GUIDE_DATA_PREF, Context.MODE_PRIVATE)?.getInt(USER_AD_TYPE_KEY, -1) ?: -1
    }

    /**
     * check ump user guide has used
     */
    fun hasSetUmp(): Boolean {
        return SpApi.INSTANCE.getSharedPreferences(GUIDE_DATA_PREF, Context.MODE_PRIVATE)?.getBoolean(HAS_SET_UMP_KEY, false) ?: false
    }

    /**
     * user user guide use flag
     */
    const val HAS_SET_UMP_KEY = "has_set_ump"

    /**
     * user guide data sp name
     */
    const val GUIDE_DATA_PREF = "guide_data"

    fun updateNeedShowByCd(userAdType: Int) {
        val show = userAdType == USER_AD_TYPE_NEED_SHOW
        UmpFactory.instance.setNeedShowByCd(userAdType == USER_AD_TYPE_NEED_SHOW)

        // Any type other than NEED_SHOW (1), including -1, counts as "no guide" and releases
        // waiting work.
        if (!show) {
            notifyListeners()
        }
    }

    private fun onConsentResult(pendingRunnable: Runnable?, consentGranted: Boolean) {
        this.consentGranted = consentGranted
        // On a denial the stored pendingRunnable and the listeners are left waiting.
        if (consentGranted) {
            pendingRunnable?.run()
            notifyListeners()
        }
    }

    fun reset2() {
        UmpFactory.instance.reset()
    }

    private val eventListeners = ArrayList<UmpEventListener>()

    fun addEventListener(eventListener: UmpEventListener) {
        // A listener is kept only while consent is still pending; otherwise it is dropped and will
        // never receive an event.
        if (UMPHelper.shouldShowConsent()) {
            UMPHelper.eventListeners.add(eventListener)
        }
    }

    fun removeEventListener(eventListener: UmpEventListener): Boolean {
        return UMPHelper.eventListeners.remove(eventListener)
    }

    fun isConsentGranted() = consentGranted

    fun isGdprResult() = UmpFactory.instance.gdprResult

    fun isConsentInfoRequested() = consentInfoRequested
}
