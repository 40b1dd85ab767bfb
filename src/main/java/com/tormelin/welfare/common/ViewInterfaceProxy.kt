/*
 * Forwards view calls to a fragment only when it implements IWelfareViewInterface; otherwise, or
 * after detach, each call does nothing.
 */
package com.tormelin.welfare.common

import androidx.fragment.app.Fragment

class ViewInterfaceProxy(fragment: Fragment) : IWelfareViewInterface {
    private var viewInterface: IWelfareViewInterface? =
        if (fragment is IWelfareViewInterface) fragment else null

    private var cachedIndex = -1

    override fun getCurrentTab(): Int {
        // The first non-zero tab is cached for good. A result of 0, a missing interface or an
        // exception returns 0 uncached, so the fragment is asked again on the next call.
        if (cachedIndex != -1) {
            return cachedIndex
        }
        return runCatching {
            val tab = viewInterface?.getCurrentTab() ?: 0
            if (tab != 0) {
                cachedIndex = tab
            }
            tab
        }.getOrNull() ?: 0
    }

    fun detach() {
        viewInterface = null
    }

    override fun setLoading(loading: Boolean) {
        viewInterface?.setLoading(loading)
    }

    override fun showEmpty() {
        viewInterface?.showEmpty()
    }

    override fun refresh() {
        viewInterface?.refresh()
    }

}
