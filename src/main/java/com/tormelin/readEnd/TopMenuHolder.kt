/*
 * Drives the end-of-book title bar between two states. The shelf state shows the shelf and share
 * buttons, and the book state shows the book name and the change button. state is 0 before init, 1
 * for shelf and 2 for book, and each switch returns early if that state is already set. setData
 * decides from shareLink whether share may appear. That choice takes effect at once only in the
 * shelf state; otherwise it applies on the next showShelfState. setAlpha fades the bar's white
 * background.
 */
package com.tormelin.readEnd

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.tormelin.beandata.readend.Response145
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.utils.SPUtils
import com.tormelin.kotlin.common.dpToPx
import com.tormelin.reader.activity.MainActivity
import com.tormelin.reader.share.native_1.Share2
import com.gyf.immersionbar.ImmersionBar
import reader.changdu.com.reader.databinding.ReadEndTitleLayoutBinding

class TopMenuHolder(
    val activity: Activity, val root: View,
    val viewCallBack: ViewCallBack
) {
    private var state: Int = 0
    private val binding = ReadEndTitleLayoutBinding.bind(root)
    private var data: Response145? = null
    private var showShare = true
    private val background: Drawable

    init {

        // Registers titleBarStatus as the title bar with ImmersionBar so the bar accounts for the
        // status bar area.
        ImmersionBar.with(activity)
            .titleBar(binding.titleBarStatus)
            .init()

        // The drawable is kept in a field so that setAlpha can change it later.
        background = GradientDrawableFactory.create(activity, Color.WHITE, 0f).run {
            binding.root.background = this
            this
        }

        binding.changeTv.background = GradientDrawableFactory.create(
            activity,
            Color.parseColor("#fff4f4"),
            12f.dpToPx()
        )


        binding.backImg.setOnClickListener {
            if (it.context is Activity)
                (it.context as Activity).finish()
        }

        binding.changeTv.setOnClickListener {
            viewCallBack.onViewCallback()
        }

        binding.toShelf.setOnClickListener {
            SPUtils.getInstance().setShowShelf(true)
            MainActivity.start(activity)
        }

        // When no data has been set, shareLink is null and the shared text is null.
        binding.toShare.setOnClickListener {
            Share2.newBuilder(activity).setContentType("text/plain")
                .setTextContent(data?.shareLink).build().share()
        }

        // The bar starts in the shelf state. showShare is still true here, so share shows until
        // setData says otherwise.
        showShelfState()
    }

    fun bindBookName(dto: Response145.EndChapterBookInfoDto?) {
        // A null dto hides the name. A non-null dto only sets the text, and visibility stays under
        // the control of the state methods.
        if (dto == null) {
            binding.bookName.visibility = View.GONE
            return
        }
        binding.bookName.setText(dto.title)
    }

    fun showShelfState() {
        if (state == 1) return
        state = 1
        binding.bookName.visibility = View.GONE
        binding.changeTv.visibility = View.GONE
        binding.toShelf.visibility = View.VISIBLE
        if (showShare) binding.toShare.visibility = View.VISIBLE
    }

    fun showBookState() {
        if(state == 2) return
        state = 2
        binding.bookName.visibility = View.VISIBLE
        binding.changeTv.visibility = View.VISIBLE
        binding.toShelf.visibility = View.GONE
        binding.toShare.visibility = View.GONE
    }

    fun setData(it: Response145?) {
        this.data = it
        showShare = it?.shareLink.isNullOrEmpty().not()
        if (state == 1) binding.toShare.visibility =
            if (showShare) View.VISIBLE else View.GONE

    }

    fun setAlpha(alpha: Float) {
        // Maps 0..1 to 0..255, so 0.5 gives 127. Values outside that range are not clamped.
        background.setAlpha((alpha * 255).toInt())
    }

}
