package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.welfare.R
import com.tormelin.welfare.WelfareViewCallBack
import com.tormelin.welfare.common.ConfigHelper
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfarePageVo
import com.tormelin.welfare.databinding.WelfareItemSignBinding
import com.tormelin.welfare.databinding.WelfareItemTaskBinding
import com.tormelin.welfare.ui.adapter.sign.WelfareSignDto
import com.tormelin.welfare.ui.holder.SignDataHolder

/** The rows of the welfare page: the sign-in block, then each module's title and its tasks. */
class WelfareAdapter(context: Context, private val callBack: WelfareViewCallBack) :
    AbsRecycleViewAdapter<WelfareAdapterItem, WelfareHolder>(context) {

    companion object {
        private const val TYPE_SIGN = 1
        private const val TYPE_TITLE = 2
        private const val TYPE_TASK = 3

        fun buildItems(page: WelfarePageVo): List<WelfareAdapterItem> {
            val items = ArrayList<WelfareAdapterItem>()
            page.signCenter?.let { items.add(WelfareAdapterItem().apply { signDto = WelfareSignDto(it) }) }
            page.modules?.forEach { module ->
                items.add(WelfareAdapterItem().apply { this.module = module })
                module.tasks?.forEach { items.add(WelfareAdapterItem(items.size, it, module)) }
            }
            items.forEachIndexed { index, item -> item.position = index }
            return items
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item?.signDto != null -> TYPE_SIGN
            item?.task != null -> TYPE_TASK
            else -> TYPE_TITLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareHolder = when (viewType) {
        TYPE_SIGN -> SignHolder(context, callBack)
        TYPE_TASK -> TaskHolder(context, callBack)
        else -> TitleHolder(context)
    }

    class TitleHolder(context: Context) : WelfareHolder(context, R.layout.welfare_item_title) {
        override fun bind(item: WelfareAdapterItem?, position: Int) {
            (itemView as TextView).text = item?.module?.title
        }
    }

    class SignHolder(context: Context, callBack: WelfareViewCallBack) : WelfareHolder(context, R.layout.welfare_item_sign) {
        private val dataHolder = SignDataHolder(itemView)

        init {
            val binding = WelfareItemSignBinding.bind(itemView)
            ConfigHelper.styleSignItem(binding)
            binding.btnGroup.setOnClickListener { callBack.onItemClick(it, data) }
        }

        override fun bind(item: WelfareAdapterItem?, position: Int) {
            val dto = item?.signDto ?: return
            dataHolder.bind(dto, dto.signInfo.hasSignToday)
        }
    }

    class TaskHolder(context: Context, callBack: WelfareViewCallBack) : WelfareHolder(context, R.layout.welfare_item_task) {
        private val binding = WelfareItemTaskBinding.bind(itemView)

        init {
            binding.taskBtn.setOnClickListener { v -> data?.task?.let { callBack.onTaskClick(v, it) } }
        }

        override fun bind(item: WelfareAdapterItem?, position: Int) {
            val task = item?.task ?: return
            binding.titleTv.text = task.title
            binding.subTitleTv.text = task.subTitle
            binding.rewardTv.text = task.rewardNumStr
            binding.taskBtn.text = task.btnText
            binding.taskBtn.isEnabled = task.taskStatus != TaskVo.STATUS_CLAIMED
            val color = when (task.taskStatus) {
                TaskVo.STATUS_CLAIM -> WelfareHelper.getConfig().primaryColor
                TaskVo.STATUS_TODO -> WelfareHelper.getConfig().signBtnGradientColors[0]
                else -> Color.LTGRAY
            }
            binding.taskBtn.setTextColor(Color.WHITE)
            binding.taskBtn.background = GradientDrawableFactory.create(context, color, WelfareHelper.dpToPx(15f).toFloat())
        }
    }
}
