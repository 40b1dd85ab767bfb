/*
 * Renders banners in a horizontal ViewPager2 with a separate indicator RecyclerView whose
 * selection follows the current page. The init block wires the adapters, the page-change callback
 * and the auto scroller once. After that, bind swaps the data, keeps the current index in range,
 * and turns the indicator and auto scrolling on only when there is more than one banner. Banner
 * clicks reach onClick, which reads the BannerDto from the clicked view's tag and forwards its
 * href to viewCallBack.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.reader.view.ReaderViewUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.databinding.WelfareItemBannerBinding
import com.tormelin.welfare.databinding.WelfareItemBannerItemBinding
import com.tormelin.welfare.ui.view.CommonIndicatorAdapter
import com.tormelin.welfare.ui.view.OnPageChangeCallBack2
import com.tormelin.welfare.ui.view.SimpleHGapItemDecorator
import com.tormelin.widgets.ViewPage2AutoScroller
import w2.ViewCallBack
import x2.ViewHelper

class WelfareBannerHolder(context: Context, val viewCallBack: ViewCallBack) :
    WelfareHolder(context, R.layout.welfare_item_banner), View.OnClickListener {
    var binding: WelfareItemBannerBinding
    lateinit var indicatorAdapter: CommonIndicatorAdapter<BannerDto>
    lateinit var bannerAdapter: WelfareBannerAdapter
    var autoScroller: ViewPage2AutoScroller

    init {
        binding = WelfareItemBannerBinding.bind(itemView)
        indicatorAdapter = CommonIndicatorAdapter(
            context, Color.WHITE,
            Color.parseColor("#66ffffff"),
            ViewHelper.dp(5F), ViewHelper.dp(5F),
            ViewHelper.dp(5F)
        )
        bannerAdapter = WelfareBannerAdapter(context, viewCallBack)
        binding.bannerList.adapter = bannerAdapter
        binding.indicator.addItemDecoration(SimpleHGapItemDecorator(0, ViewHelper.dp(5F), 0))
        binding.indicator.adapter = indicatorAdapter
        binding.bannerList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Fires for page changes from user swipes, from setCurrentItem in bind and from the auto
        // scroller, so the indicator tracks the visible page; an out-of-range position selects
        // null.
        val onPageChangeCallBack2: OnPageChangeCallBack2 = object : OnPageChangeCallBack2() {
            override fun onPageChanged(position: Int) {
                val data: BannerDto? = getBannerAt(position)
                indicatorAdapter.setSelectItem(data)
                indicatorAdapter.notifySelectChanged()
            }
        }
        binding.bannerList.registerOnPageChangeCallback(onPageChangeCallBack2)
        // The holder itself handles clicks on the banner items, see onClick.
        bannerAdapter.setItemClickListener(this)
        ReaderViewUtils.setupViewPager(binding.bannerList)
        autoScroller = ViewPage2AutoScroller(binding.bannerList)
    }

    /**
     * Guards against positions outside the adapter, such as -1 or a page index left over from a
     * longer list, returning null instead of indexing.
     */
    private fun getBannerAt(position: Int): BannerDto? {
        if (position < 0 || position >= bannerAdapter.getItemCount()) {
            return null
        }
        return bannerAdapter.getItem(position)
    }

    override fun bind(data: WelfareBannerData?, position: Int) {
        super.bind(data, position)
        val list = data?.banners
        var content: BannerDto? = null
        val size = list?.size ?: 0
        if (list != null && size > 0) {
            binding.bannerList.visibility = View.VISIBLE
            val isMutiple = size > 1
            binding.indicator.visibility = if (isMutiple) View.VISIBLE else View.GONE
            // Keep the previously selected index within the bounds of the new list
            var curIdx = indicatorAdapter.getSelectPosition()
            // Example: index 4 with a new list of 3 becomes 2; a negative index becomes 0.
            curIdx = curIdx.coerceAtLeast(0)
            curIdx = curIdx.coerceAtMost(size - 1)
            // Data is set before setCurrentItem so the target index exists in the pager; the jump
            // is made without smooth scrolling.
            bannerAdapter.setDataArray(list)
            bannerAdapter.setMultiple(isMutiple)
            binding.bannerList.setCurrentItem(curIdx, false)

            // With a single banner the indicator gets no selected item, since it is hidden.
            if (isMutiple) {
                content = getBannerAt(curIdx)
            }

            indicatorAdapter.setDataAndSelect(list, content)
            autoScroller.setAutoScroll(isMutiple)
        } else {
            // A null or empty list hides both the pager and the indicator.
            binding.indicator.visibility = View.GONE
            binding.bannerList.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        val data = v?.getTag(R.id.style_click_wrap_data)

        if (data is BannerDto) {
            // Banners without an href are ignored.
            val url = data.href ?: return
            viewCallBack.onHrefClick(v, url)
        }
    }

    class WelfareBannerAdapter internal constructor(
        context: android.content.Context?,
        val callBack: ViewCallBack
    ) : AbsRecycleViewAdapter<BannerDto, WelfareBannerItemHolder>(context) {
        /**
         * Inflates without attaching to the parent, as RecyclerView expects of its view holders.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareBannerItemHolder {
            return WelfareBannerItemHolder(
                context,
                R.layout.welfare_item_banner_item,
                parent
            )
        }
    }

    class WelfareBannerItemHolder(context: android.content.Context?, @LayoutRes layoutRes: Int, group: ViewGroup? = null) :
        AbsRecycleViewHolder<BannerDto>(
            LayoutInflater.from(context).inflate(layoutRes, group, false)
        ) {
        val binding: WelfareItemBannerItemBinding =  WelfareItemBannerItemBinding.bind(itemView)

        /**
         * Loads img into the banner view together with a fixed drawable resource; a null img is
         * passed on as is.
         */
        override fun bind(data: BannerDto?, position: Int) {
            ViewHelper.loadImage(
                binding.banner,
                R.drawable.bg_ffbad4_dec6fa_8,
                data?.img
            )
        }
    }
}
