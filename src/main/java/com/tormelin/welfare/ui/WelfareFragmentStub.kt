package com.tormelin.welfare.ui

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tormelin.welfare.WelfareViewCallBack
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.data.WelfarePageVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.FragmentWelfareLayoutBinding
import com.tormelin.welfare.ui.adapter.WelfareAdapter
import com.tormelin.welfare.ui.adapter.WelfareAdapterItem
import com.tormelin.welfare.ui.view.holder.TopViewHolder
import com.tormelin.welfare.viewmodel.WelfareViewModel

/**
 * The welfare center page inside a host fragment: the head with the user's coins, the sign-in
 * block and the task list, loaded through [WelfareViewModel]. A finished task is claimed from its
 * button; a task still to do opens its link.
 */
class WelfareFragmentStub(private val fragment: Fragment) : WelfareViewCallBack, TopViewHolder.TopEvent {

    private var canBack = false

    private var binding: FragmentWelfareLayoutBinding? = null

    private var topViewHolder: TopViewHolder? = null

    private var adapter: WelfareAdapter? = null

    private val viewModel: WelfareViewModel by lazy { ViewModelProvider(fragment)[WelfareViewModel::class.java] }

    private val pageObserver = Observer<WelfarePageVo?> { bindPage(it) }

    fun setCanBack(canBack: Boolean) {
        this.canBack = canBack
    }

    fun canGoBack(): Boolean = canBack

    fun createView(): View? {
        val context = fragment.context ?: return null
        val viewBinding = FragmentWelfareLayoutBinding.inflate(LayoutInflater.from(context))
        binding = viewBinding
        topViewHolder = TopViewHolder(viewBinding, canBack).also { it.eventListener = this }
        adapter = WelfareAdapter(context, this)
        viewBinding.welfareList.layoutManager = LinearLayoutManager(context)
        viewBinding.welfareList.adapter = adapter
        viewModel.pageData.observe(fragment, pageObserver)
        refresh()
        return viewBinding.root
    }

    fun refresh() {
        viewModel.load()
    }

    fun destroy() {
        viewModel.pageData.removeObserver(pageObserver)
        topViewHolder?.eventListener = null
        binding = null
        adapter = null
    }

    private fun bindPage(page: WelfarePageVo?) {
        if (page == null) {
            return
        }
        topViewHolder?.bindHeaderData(page.header)
        adapter?.setDataArray(WelfareAdapter.buildItems(page))
    }

    override fun onTaskClick(view: View, task: TaskVo) {
        when (task.taskStatus) {
            TaskVo.STATUS_CLAIM -> viewModel.claimTask(task.id)
            TaskVo.STATUS_TODO -> WelfareHelper.openFromView(view, task.btnLink)
        }
    }

    override fun onTaskChanged(task: TaskVo?) = refresh()

    override fun onRefresh() = refresh()

    override fun onItemClick(view: View, adapterItem: WelfareAdapterItem?) {
        val sign = adapterItem?.signDto ?: return
        if (sign.signInfo.btnInfo?.btnType == 1) {
            viewModel.requestSign(0)
        }
    }

    override fun onEventClick(view: View, event: String, tab: Int, tabPosition: Int) = Unit

    override fun onSignRewardClick(view: View, data: ArrayList<WelfareSignRewardInfoVo?>?) = Unit

    override fun onGameTaskClick(view: View, task: TaskVo?, gameItem: GameTaskInfoVo) = Unit

    override fun onFullSignDataLoaded(data: WelfareFullSignRewardInfoVo?) = Unit

    override fun onSignRewardDataLoaded(data: WelfareSignGetRewardDataVo?) = Unit

    override fun onUrlClick(view: View, url: String) {
        WelfareHelper.openFromView(view, url)
    }

    override fun onCountDownClick(remainingMs: Long, header: WelfarePageHeaderVo) = Unit

    override fun onTimeout() = refresh()

    override fun onExpand() = Unit

    override fun onCollapse() {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
