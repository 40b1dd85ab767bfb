/*
 * Callbacks a welfare screen raises to its host: task and item clicks, refresh requests, sign
 * reward clicks and loaded sign data, URL and banner clicks. Only onBannerClick has a default
 * body.
 */
package com.tormelin.welfare

import android.view.View
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.ui.adapter.WelfareAdapterItem

interface WelfareViewCallBack {
    fun onTaskClick(view: View, task: TaskVo)

    fun onTaskChanged(task: TaskVo?)

    fun onRefresh()

    fun onItemClick(view: View, adapterItem: WelfareAdapterItem?)

    fun onEventClick(view: View, event: String, tab: Int, tabPosition: Int)

    fun onSignRewardClick(view: View, data: ArrayList<WelfareSignRewardInfoVo?>?)

    fun onGameTaskClick(view: View, task: TaskVo?, gameItem: GameTaskInfoVo)

    /**
     * The data may be null, so implementations have to handle a load that produced nothing.
     */
    fun onFullSignDataLoaded(data: WelfareFullSignRewardInfoVo?)

    fun onSignRewardDataLoaded(data: WelfareSignGetRewardDataVo?)

    fun onUrlClick(view: View, url: String)

    /**
     * The default does nothing, so implementers that don't show banners can skip it.
     */
    fun onBannerClick(v: View, bannerDto: BannerDto, b: Boolean) {}
}
