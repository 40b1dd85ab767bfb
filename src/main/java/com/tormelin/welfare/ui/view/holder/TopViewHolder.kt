/*
 * Drives the header of the welfare page. It styles the countdown area from config, tints icons and
 * texts with a skin, fills the coin, gift and point values, and forwards clicks to a TopEvent
 * listener. bindHeaderData is the entry point: it stores the header, reapplies the skin and
 * background image when needed, then calls updateContent. The click handlers read the shared
 * headerData and the constructor flag backVisible, so they act on whatever header was bound last.
 */
package com.tormelin.welfare.ui.view.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.welfare.R
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.databinding.FragmentWelfareLayoutBinding
import com.tormelin.welfare.ui.topskin.TopSkin

/** 顶部控件管理类 */
class TopViewHolder(viewbind: FragmentWelfareLayoutBinding, private val backVisible: Boolean = false) {

    /**
     * Callbacks are delivered only while eventListener is set, since every call site uses a safe
     * call.
     */
    interface TopEvent {
        /**
         * 当限时福利被点击
         */
        fun onCountDownClick(remainingMs: Long, header: WelfarePageHeaderVo)

        /**
         * 当限时福利倒计时结束
         */
        fun onTimeout()

        /**
         * 当展开按钮被点击
         */
        fun onExpand()


        /**
         * 当返回按钮被点击
         */
        fun onCollapse()
    }

    /**
     * If this is null, clicks and countdown timeouts are dropped without error.
     */
    var eventListener: TopEvent? = null

    /** [WelfarePageHeaderVo] 数据 */
    var headerData: WelfarePageHeaderVo? = null
        /**
         * Only bindHeaderData assigns this, so click handlers see null until the first bind.
         */
        private set

    private val context = viewbind.root.context

    //返回按钮
    private val backImg = viewbind.backItemImgTop

    //问号图标
    private val questionImg = viewbind.questionImgTop

    //标题
    private val titleText = viewbind.titleTv


    //限时福利倒计时区域
    private val cdvBg = viewbind.cdvBgView
    private val cdvArrowImg = viewbind.pointArrowCdvImg
    private val cdvGroup = viewbind.cdvViewGroup
    private val topBgImg = viewbind.topBgView
    private val countDown = CountDownHolder(viewbind.pointCdv)


    //顶部返回/展开按钮
    private val backTopImg = viewbind.backTopItemImg

    /**
     * Starts as DARK, but the applySkin() call in init replaces it with the LIGHT default right
     * away.
     */
    private var skin = TopSkin.DARK

    private val coinText = viewbind.coinTv
    private val coinLabel = viewbind.coinLabel
    private val coinArrowImg = viewbind.coinArrowIm
    private val coinGroup = viewbind.coinGroup

    private val giftText = viewbind.giftTv
    private val giftLabel = viewbind.giftLabel
    private val giftArrowImg = viewbind.giftArrowIm
    private val giftGroup = viewbind.giftGroup

    private val pointText = viewbind.pointTv
    private val pointLabel = viewbind.pointLabel
    private val pointArrowImg = viewbind.pointArrowIm
    private val pointGroup = viewbind.pointGroup

    /**
     * Views are styled and wired first, then skinned. Until bindHeaderData runs, the countdown
     * click is ignored and the item clicks pass null actions.
     */
    init {
        initViews()
        setupClickListeners()
        applySkin()
    }

    private fun initViews() {
        // 初始化
        if (backVisible) {
            // INVISIBLE rather than GONE keeps the back button's layout space when it is hidden.
            backImg.visibility = View.VISIBLE
        } else {
            backImg.visibility = View.INVISIBLE
        }

        // Each digit block is an 11dp square with no background. Digits use 9sp and dividers 7sp,
        // both in the configured countdown text color.
        val size = WelfareHelper.dpToPx(11f)
        countDown.apply {
            setBlockBackground(null)
            setBlockSize(size, size)
            setNumberColor(WelfareHelper.getConfig().countDownTextColor)
            setNumberTextSize(WelfareHelper.spToPx(9f).toFloat())
            setDividerTextSize(WelfareHelper.spToPx(7f).toFloat())
            setDividerColor(WelfareHelper.getConfig().countDownTextColor)
        }

        // 初始化
        val corner = WelfareHelper.dpToPx(8f).toFloat()
        cdvBg.background =
            GradientDrawableFactory.createGradient(
                cdvBg.context,
                WelfareHelper.getConfig().countDownBgColors,
                GradientDrawable.Orientation.LEFT_RIGHT
            ).apply {
                // The values are radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so three corners are rounded by 8dp and the bottom-left corner
                // stays square.
                cornerRadii = floatArrayOf(
                    corner,
                    corner,
                    corner, corner,
                    corner, corner, 0f, 0f
                )
            }
        cdvArrowImg.setImageDrawable(
            GradientDrawableFactory.tintDrawable(
                WelfareHelper.getConfig().countDownArrowColor,
                context.getDrawable(R.drawable.welfare_user_item_arrow_icon)
            )
        )

        // 绑定
        cdvBg.setOnClickListener { v: View? ->
            if (headerData != null) {
                // The remaining time is read from the running countdown at the moment of the
                // click, not taken from the header.
                eventListener?.onCountDownClick(countDown.remainingTime, headerData!!)
            }
        }
    }

    private fun setupClickListeners() {
        // Both back images share this listener, and its result depends only on the
        // construction-time backVisible flag: true collapses and false expands.
        val backClickListener: View.OnClickListener = View.OnClickListener { v: View? ->
            if (v == null) {
                return@OnClickListener
            }
            // 防止重复点击
            if (!WelfareHelper.canShow(v.id, 1000)) {
                return@OnClickListener
            }
            if (backVisible) {
                eventListener?.onCollapse()
            } else {
                eventListener?.onExpand()
            }
        }
        backImg.setOnClickListener(backClickListener)
        backTopImg.setOnClickListener(backClickListener)
        coinGroup.setOnClickListener {
            hideCoinPanel(false)
            // If no header is bound, the action passed here is null.
            WelfareHelper.openFromView(it, headerData?.coinNdAction)
        }
        giftGroup.setOnClickListener {
            hideGiftPanel(false)
            WelfareHelper.openFromView(it, headerData?.giftNdAction)
        }
        pointGroup.setOnClickListener {
            hidePointPanel(false)
            WelfareHelper.openFromView(it, headerData?.pointNdAction)
        }
    }

    /**
     * 更新内容
     */
    fun updateContent() {
        // With no header the method does nothing, so the previous text and countdown stay on
        // screen.
        val header = headerData?: return
        // coin 信息
        coinText.text = header.coin.toString()
        giftText.text = header.gift.toString()
        pointText.text = header.point.toString()
        // For example, an end time 5000 ms ahead shows the area and starts a roughly 5000 ms
        // countdown. An end time at or before now hides it, starts no timer and never calls
        // onTimeout. The clock is read twice, so the started duration can be a few ms shorter than
        // the value that was checked.
        if (header.countDownEndTime - System.currentTimeMillis() > 0L) {
            cdvGroup.visibility = View.VISIBLE
            countDown.startCountDown(header.countDownEndTime - System.currentTimeMillis(), object : CountDownHolder.ICountDown {
                override fun onFinish() {
                    // Timeouts come only from a countdown started here.
                    eventListener?.onTimeout()
                }
            })
        } else {
            cdvGroup.visibility = View.GONE
        }
    }

    /**
     * 重置面板
     */
    fun resetPanels() {
        // Resets all three panels with animation enabled, unlike the click paths, which pass
        // false.
        hideCoinPanel(true)
        hideGiftPanel(true)
        hidePointPanel(true)
    }

    /**
     * 修改主题颜色
     */
    fun applySkin(topSkin: TopSkin = TopSkin.LIGHT) {
        this.skin = topSkin

        questionImg.setImageDrawable(
            GradientDrawableFactory.tintDrawable(
                topSkin.topImgColor,
                context.getDrawable(R.drawable.welfare_top_question_icon)
            )
        )
        backImg.setImageDrawable(
            GradientDrawableFactory.tintDrawable(
                topSkin.topImgColor,
                context.getDrawable(R.drawable.welfare_top_back_icon)
            )
        )
        // The top button shows a back icon when backVisible is true and an expand icon otherwise,
        // matching the collapse or expand event its click sends.
        if (backVisible) {
            backTopImg.setImageDrawable(
                GradientDrawableFactory.tintDrawable(
                    topSkin.topEXtendColor,
                    context.getDrawable(R.drawable.welfare_top_back_icon)
                )
            )
        } else {
            backTopImg.setImageDrawable(
                GradientDrawableFactory.tintDrawable(
                    topSkin.topEXtendColor,
                    context.getDrawable(R.drawable.welfare_top_expand_icon)
                )
            )
        }

        // title
        titleText.setTextColor(topSkin.titleColor)

        // 数值
        for (view in arrayListOf(coinText, giftText, pointText)) {
            view.setTextColor(topSkin.itemTitleColor)
        }
        for (view in arrayListOf(coinLabel, giftLabel, pointLabel)) {
            view.setTextColor(topSkin.itemSubTitleColor)
        }
        for (view in arrayListOf(coinArrowImg, giftArrowImg, pointArrowImg)) {
            view.setImageDrawable(
                GradientDrawableFactory.tintDrawable(
                    topSkin.itemArrowColor,
                    context.getDrawable(R.drawable.welfare_user_item_arrow_icon_1)
                )
            )
        }
    }

    private fun bindAction(
        view: View,
        action: String,
        panelShowing: Boolean
    ) {
    }

    private fun hideCoinPanel(animate: Boolean) {
    }

    private fun hideGiftPanel(animate: Boolean) {
    }

    private fun hidePointPanel(animate: Boolean) {
    }

    fun bindHeaderData(header: WelfarePageHeaderVo?) {
        if (header != null) {
            if (headerData != null) {
                // The skin and background are refreshed only when subjectColor or backgroundImage
                // changes. The image comparison is case-sensitive. This avoids reloading the image
                // on every bind.
                if (headerData!!.subjectColor != header.subjectColor || !headerData!!.backgroundImage
                        .equals(header.backgroundImage, false)
                ) {
                    // A subjectColor of 0 selects LIGHT, and any other value selects DARK.
                    applySkin(if (header.subjectColor == 0) TopSkin.LIGHT else TopSkin.DARK)
                    WelfareHelper.loadDefaultImage(topBgImg, header.backgroundImage)
                }
            } else {
                applySkin(if (header.subjectColor == 0) TopSkin.LIGHT else TopSkin.DARK)
                WelfareHelper.loadDefaultImage(topBgImg, header.backgroundImage)
            }
        }
        // A null header is still stored, which clears the data the click handlers use.
        // updateContent then returns early, so the old values remain visible.
        headerData = header
        updateContent()
    }
}
