/*
 * Wraps a loaded AdMob native ad for display in a caller's container. The view is built once and
 * reused on later shows, and expiry is judged both from creation and from first exposure.
 * setNativeAd must be called before showInView. The notify* methods send clicks, closes, exposures
 * and paid events to the listener from the latest showInView, using its shared AdvertiseInfo.
 * release detaches the view at once and defers destroying the view and ad through
 * FrameConst.postIdle.
 */
package com.tormelin.advertise.admob

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.tormelin.advertise.AdDisposable
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.changdulib.LogManager
import com.tormelin.common.ApiConstant
import com.tormelin.frame.FrameConst
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeViewResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : AdvertiseViewResult() {
    init {
        this.sdkType = adSdkType
        this.appId = appId
        this.unitId = adUnitId
        this.adType = adType
    }

    /**
     * Set at construction. It starts the absolute expiry clock.
     */
    var createTime: Long = System.currentTimeMillis()
    var exposureTime: Long = 0

    override fun isExpired(): Boolean {
        var expired = false
        val now = System.currentTimeMillis()

        // 判断是否过期
        if (now - createTime > expireMillis) {
            expired = true
        } else if (exposureTime > 0 && (now - exposureTime) > idleTimeoutMillis) {
            expired = true
        }

        return expired
    }

    /**
     * Stays null until the first showInView, so notify calls made earlier pass null to the
     * listener, or do nothing if no listener is set.
     */
    var advertiseInfo: AdvertiseInfo? = null
    private var nativeAd: NativeAd? = null
    private var listener: NormalAdvertiseListener<AdvertiseViewResult>? = null
    private var adView: View? = null
    /**
     * Limits the debug toast to once per instance.
     */
    private var isToast: Boolean = false

    override fun showInView(
        adContainer: ViewGroup?,
        bundle: Bundle?,
        listener: NormalAdvertiseListener<AdvertiseViewResult>
    ) {
        // A null container returns before any state changes, so exposureTime stays unset.
        if (adContainer == null) {
            return
        }

        advertiseInfo = AdvertiseInfo(this)

        this.listener = listener

        // Stamped only on the first show, so the idle timeout counts from first display, not from
        // the latest one.
        if (exposureTime == 0L) {
            exposureTime = System.currentTimeMillis()
        }
        // Missing bundle means landscape/false and an empty source.
        val isPortrait = bundle?.getBoolean("ADVERTISE_PORTRAIT", false)
        val source: String? = if (bundle != null) bundle.getString("KEY_SOURCE", "") else ""

        // A reused view is removed from its old parent first, because Android lets a View have
        // only one parent and addView would throw.
        if (adView != null) {
            (adView!!.parent as? ViewGroup)?.removeView(adView)
        } else {
            try {
                adView =
                    AdmobNativeImpl.createAdView(adContainer.context, nativeAd, isPortrait ?: false, source!!)
            } catch (e: Exception) {
                // On failure adView stays null, so nothing is added now and the next show tries to
                // build it again.
                LogManager.logException(e)
            }
        }

        adView?.let {
            // -1 is MATCH_PARENT, so the ad fills the container in both directions.
            adContainer.addView(it, ViewGroup.LayoutParams(-1, -1))
        }

        if (!isToast && ApiConstant.debugEnabled) {
            Toast.makeText(
                adContainer.context,
                nativeAd!!.responseInfo!!.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
            isToast = true
        }
    }

    fun notifyClicked() {
        listener?.onADClicked(advertiseInfo)
    }

    fun notifyClosed() {
        listener?.onAdClose(advertiseInfo)
    }

    fun notifyExposure() {
        listener?.onAdExposure(advertiseInfo)
    }

    fun notifyPaidEvent(adValue: AdValue) {
        // Value params are stored before onPayEvent so the listener sees them on advertiseInfo.
        val valueParams = Config.buildAdValueParams(adValue, nativeAd?.responseInfo)
        advertiseInfo?.valueParams = valueParams
        listener?.onPayEvent(advertiseInfo)
    }

    override fun release() {
        adView?.let {
            // Detaching happens right away so the container is freed. Disposal and ad destruction
            // wait for FrameConst.postIdle.
            if (it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }

        FrameConst.postIdle { destroyAd() }
    }

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
        // Copies the adapter class name into the inherited field for later reporting.
        mediationAdapterClassName = nativeAd?.responseInfo?.mediationAdapterClassName
    }

    private fun destroyAd() {
        // Views that implement AdDisposable get to release their own resources first.
        if (adView is AdDisposable) {
            (adView as AdDisposable).dispose()
        }
        adView = null
        val nativeAd = nativeAd ?: return
        // Clears the paid listener before destroy. The field is nulled afterwards, so a second
        // destroyAd returns early.
        nativeAd.setOnPaidEventListener(null)
        nativeAd.destroy()
        this@AdmobNativeViewResult.nativeAd = null
    }

    companion object {
        /**
         * Shared by all instances. Changing either value changes expiry for every
         * AdmobNativeViewResult.
         */
        var expireMillis = 4 * 60 * 60 * 1000L
        var idleTimeoutMillis = 15 * 60 * 1000L
    }
}
