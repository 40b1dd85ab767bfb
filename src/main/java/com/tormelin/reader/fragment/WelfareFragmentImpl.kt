/*
 * Shows the welfare page by handing its view to a WelfareFragmentStub, which is built lazily and
 * torn down with the view. The stub is created in onCreate or onCreateView, whichever runs first.
 * It is dropped in onDestroyView, so a later onCreateView builds a fresh one. A user-change
 * listener is added in onCreate and removed in onDestroy; it refreshes the current stub when the
 * account changes. Each resume also records today's date in settings.
 */
package com.tormelin.reader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormelin.analytics.Analytics
import com.tormelin.apilib.db.SpApi
import com.tormelin.beandata.user.UserInfoData
import com.tormelin.common.PayResultHelper
import com.tormelin.common.ReadingPageViewLogicTracker
import com.tormelin.commonlib.analytics.PageConstants
import com.tormelin.commonlib.common.BaseActivity
import com.tormelin.commonlib.user.UserManager
import com.tormelin.commonlib.utils.LanguageUtils
import com.tormelin.reader.activity.MainActivity
import com.tormelin.reader.base.BaseFragment
import com.tormelin.welfare.ui.WelfareFragmentStub
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import page.MainPage
import reader.changdu.com.reader.databinding.NoDataLayoutBinding

/**
 * 作用：福利Fragment
 */
class WelfareFragmentImpl : BaseFragment<NoDataLayoutBinding>(), MainPage {

    companion object {
        internal const val CAN_BACK_KEY = "can_back"
    }

    /**
     * Null before ensureStub runs and after onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var stub: WelfareFragmentStub? = null

    val selfRef: WeakReference<WelfareFragmentImpl?> = WeakReference(this)

    private val userListener: UserInfoListener = UserInfoListener()

    /**
     * Builds the stub at most once per view lifetime and passes the can_back argument, which
     * defaults to false when the arguments or the key are absent.
     */
    private fun ensureStub() {
        if (stub == null) {
            stub = WelfareFragmentStub(this)
            stub?.setCanBack(arguments?.getBoolean(CAN_BACK_KEY, false) ?: false)
        }
    }

    override fun getTopInset(): Int = PayResultHelper.getTopInset(requireContext())

    override fun getPageId(): String {
        return "100774"
    }

    override fun getTitle(): CharSequence {
        return PageConstants.PageName.PAGE_NAME_WELFARE_CENTER
    }

    override fun getLayoutId(): Int = 0

    override fun getPageType(): Int = 5

    override fun initView() {

    }

    override fun hideLoading() {
        if (getActivity() is BaseActivity) {
            (getActivity() as BaseActivity).hideWait()
        }
    }

    override fun setTitleBarVisible(visible: Boolean) {
        PayResultHelper.Builder.with(this).visible(visible).commit()
    }

    override fun showLoading() {
        if (getActivity() is BaseActivity) {
            (getActivity() as BaseActivity).showWait()
        }
    }

    /**
     * Returns false when no stub exists, for example after the view has been destroyed.
     */
    fun canGoBack(): Boolean = stub?.canGoBack() ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReadingPageViewLogicTracker.onPageCreate()
        ensureStub()
        if (activity is MainActivity) {
            (activity as MainActivity).updateTitle("")
        }
        UserManager.getInstance().addUserChangeListener(userListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ensureStub()
        // Times createView and reports the elapsed milliseconds.
        var start = System.currentTimeMillis()
        var rootView: View? = stub?.createView()
        val timeConsuming = System.currentTimeMillis() - start
        Analytics.reportDuration(30000019L, 7, timeConsuming)
        // createView can yield null; an empty View keeps the fragment
        // supplying a non-null root.
        if (rootView == null) {
            rootView = View(activity)
        }
        return rootView
    }

    override fun onDestroyView() {
        stub?.destroy()
        stub = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        UserManager.getInstance().removeUserChangeListener(userListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On every resume, stores the current date as yyyy-MM-dd text under welfare_check_in_date
        // in the setting store, formatted with the locale resolved for the activity.
        SimpleDateFormat("yyyy-MM-dd", LanguageUtils.resolveLocale(activity)).run {
            format(Calendar.getInstance().time)
        }.run {
            if (!this.isNullOrEmpty()) {
                SpApi.INSTANCE.putString("setting", "welfare_check_in_date", this)
            }
        }
    }

    private inner class UserInfoListener : UserManager.UserChange {
        override fun onUserInfoLoaded(userInfoData: UserInfoData?) {
        }

        /**
         * Reacts only to account changes. With no stub, as between onDestroyView and the next
         * onCreateView, the refresh does nothing.
         */
        override fun onUserAccountChanged(userInfoData: UserInfoData?) {
            selfRef.get()?.run {
                stub?.refresh()
            }
        }
    }
}
