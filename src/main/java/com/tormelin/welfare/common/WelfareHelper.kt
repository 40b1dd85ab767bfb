/*
 * Serves as the process-wide entry point of the welfare module, keeping the host-supplied callback
 * interfaces and the active theme in one singleton. Unit conversion, network reads, image loading,
 * navigation and task state all forward to those interfaces when they are set. When an interface
 * is null, the call falls back to a local computation, a default value or a silent no-op.
 * fetchData adds JSON decoding on top of fetchRawData.
 */
package com.tormelin.welfare.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.tormelin.commonutils.AndroidCompatUtils
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.BaseData
import java.lang.reflect.Type

object WelfareHelper {

    private var enabled = false

    private var welfareCommon: IWelfareCommon? = null

    private var dimenInterface: IDimenInterface? = null

    private var cdInterface: WelfareCdInterface? = null

    private var advertiseInterface: IAdvertiseInterface? = null

    private var config: WelfareCenterConfig = WelfareCenterConfig()

    /**
     * Without a dimen interface, this adds 0.5 before truncating, so positive results round to the
     * nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dpToPx(dp: Float): Int {
        return dimenInterface?.dpToPx(dp)
            ?: (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()
    }


    /**
     * The system fallback truncates the scaled value instead of rounding it, so 10sp at scale 2.75
     * gives 27.
     */
    fun spToPx(sp: Float): Int {
        return dimenInterface?.dpToPx(sp) ?: (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            Resources.getSystem().displayMetrics
        ).toInt())
    }

    /**
     * This scales against the full system screen width: 100rp on a screen 1080 pixels wide gives
     * 1080 * 100 / 360 = 300, and adding 0.5 then truncating keeps 300. Zero returns early as 0.
     */
    fun rpToPx(rp: Float): Int {
        if (rp == 0f) return rp.toInt()
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        // scales against a design width of 360
        return (widthPixels * rp / 360 + 0.5f).toInt()
    }

    fun toPx(dp: Float): Int {
        return dimenInterface?.spToPx(dp) ?: (dp.toInt())
    }

    fun setDimenInterface(dimenInterface: IDimenInterface?) {
        this.dimenInterface = dimenInterface
    }

    /**
     * Because config defaults to a new instance, calling setup without one throws away any theme
     * installed earlier.
     */
    fun setup(cdInterface: WelfareCdInterface, config: WelfareCenterConfig = WelfareCenterConfig()) {
        this.cdInterface = cdInterface
        this.config = config
    }

    /**
     * This sets only the four interfaces back to null and leaves enabled and config as they are.
     */
    fun reset() {
        this.welfareCommon = null
        this.dimenInterface = null
        this.cdInterface = null
        this.advertiseInterface = null
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    fun setWelfareCommon(common: IWelfareCommon?) {
        this.welfareCommon = common
    }

    fun sendCommonEvent(state: Int) {
        welfareCommon?.setTaskState(state)
    }

    fun sendCommonMessage(message: String) {
        welfareCommon?.showMessage(message)
    }

    fun openFromView(view: View, fromAction: String?, callback: INdActionCallback? = null) {
        val activity = AndroidCompatUtils.getActivity(view) ?: return
        openWelfareCenter(activity, fromAction, callback)
    }

    fun openWelfareCenter(act: Activity, fromAction: String?, callback: INdActionCallback? = null) {
        cdInterface?.executeAction(act, fromAction, callback)
    }

    /**
     * This asks fastjson for BaseData parameterized with clz, so the payload inside decodes as T.
     * Any Throwable from parsing, including from a null or malformed response, becomes a null
     * result instead of an exception.
     */
    @WorkerThread
    fun <T> fetchData(params: HashMap<String, String>, clz: Class<T>): T? {
        val rawData = fetchRawData(params)

        val baseData = try {
            JSON.parseObject(
                rawData,
                ParameterizedTypeImpl(
                    arrayOf<Type>(clz),
                    null,
                    BaseData::class.java
                )
            ) as BaseData<T>
        } catch (error: Throwable) {
            null
        }

        return baseData?.get()
    }

    @WorkerThread
    fun fetchRawData(params: HashMap<String, String>): String? {
        return cdInterface?.requestSync(params)
    }

    /**
     * This falls back to the unchanged cdUrl when no interface is set or when the interface
     * returns null.
     */
    fun resolveCdUrl(cdUrl: String?, posId: String?, bookId: Int): String? {
        return cdInterface?.getPriceText(cdUrl, posId, bookId, 0f, false) ?: cdUrl
    }

    fun isAvailable(): Boolean {
        return this.enabled
    }

    /**
     * With no common interface installed, this returns true.
     */
    fun canShow(
        posId: Int,
        bookId: Int
    ): Boolean {
        return this.welfareCommon?.isTaskCompleted(posId, bookId) ?: true
    }

    fun loadImage(imgView: ImageView, placeHolder: Int = 0, cdUrl: String?) {
        cdInterface?.pullForImageView(imgView, placeHolder, cdUrl)
    }

    fun loadDefaultImage(imgView: ImageView, cdUrl: String?) {
        loadImage(imgView, 0, cdUrl)
    }

    fun showBanner(view: View, bannerDto: BannerDto, autoClick: Boolean) {
        cdInterface?.onBannerClick(view, bannerDto, autoClick)
    }

    fun setAdvertiseInterface(advertiseInterface: IAdvertiseInterface?) {
        this.advertiseInterface = advertiseInterface
    }

    fun getConfig(): WelfareCenterConfig {
        return this.config
    }

    /**
     * This replaces the top byte with alpha scaled to 0..255: alpha 0.5 gives 127, so 0xFFEF7A43
     * becomes 0x7FEF7A43. Alpha is not clamped, so an out-of-range value loses any bits the shift
     * pushes above the top byte.
     */
    fun withAlpha(color: Int, alpha: Float): Int {
        val alpha = (alpha * 255).toInt() shl 24
        return alpha + (color and 0x00FFFFFF)
    }

    fun getAdvertiseTime(): Long {
        return advertiseInterface?.advertiseTime ?: 0
    }

    /**
     * The getDimension fallback returns the resource already converted to pixels for the context's
     * display.
     */
    fun getScaledTextSize(dimenRes: Int, context: Context): Float {
        return dimenInterface?.getScaledTextSize(dimenRes) ?: context.resources.getDimension(dimenRes)
    }
}
