/*
 * Builds the header of the end-of-book page from a view binding, styles its backgrounds and sends
 * taps on its store and comment areas to other screens. The add-chapter reward area is delegated
 * to AddChapterRewardViewHolder, which bindData feeds with the same Response145. All inflation and
 * styling happen in the constructor, so rootView can be attached at once. bindData may come later
 * and may get null.
 */
package com.tormelin.readEnd

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.tormelin.beandata.readend.Response145
import com.tormelin.commonlib.common.ColorStateListFactory
import com.tormelin.commonlib.common.GradientDrawableFactory
import com.tormelin.commonlib.utils.SPUtils
import com.tormelin.kotlin.common.dpToPx
import com.tormelin.reader.activity.BookCommentActivity
import com.tormelin.reader.activity.MainActivity
import reader.changdu.com.reader.databinding.ReadEndHeaderLayoutBinding

class ReadEndHeaderHolder(
    val context: Activity,
    private val bookId: String
) {
    private val layoutBinding = ReadEndHeaderLayoutBinding.inflate(context.layoutInflater)
    val rootView: View
        get() = layoutBinding.root
    private val addChapterHolder: AddChapterRewardViewHolder
    var data: Response145? = null

    init {
        layoutBinding.bgView.apply {
            // This is a two-layer background. The bottom layer is a left-to-right tint. The top
            // layer fades from transparent white to opaque #F8F9FC, so the tint shows at the top
            // and blends into the page colour at the bottom.
            this.background = GradientDrawableFactory.createGradient(
                context,
                intArrayOf(
                    ColorStateListFactory.withAlpha(Color.WHITE, 0f),
                    ColorStateListFactory.withAlpha(Color.parseColor("#F8F9FC"), 1f)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM
            ).run {
                LayerDrawable(
                    arrayOf(
                        GradientDrawableFactory.createGradient(
                            context,
                            intArrayOf(
                                ColorStateListFactory.withAlpha(Color.parseColor("#e8f0ff"), 1f),
                                ColorStateListFactory.withAlpha(Color.parseColor("#fbebff"), 1f)
                            ),
                            GradientDrawable.Orientation.LEFT_RIGHT
                        ),
                        this
                    )
                )
            }
        }

        layoutBinding.commentGroup.apply {
            background = GradientDrawableFactory.create(
                context, Color.WHITE, 20f.dpToPx()
            )
        }

        layoutBinding.storeGroup.apply {
            background = GradientDrawableFactory.create(
                context, Color.WHITE, 20f.dpToPx()
            )
        }

        // addChapterHolder is a val, so it has to be assigned here in init before any bindData
        // call.
        addChapterHolder = AddChapterRewardViewHolder(layoutBinding.addChapterGroup, bookId)
        layoutBinding.storeGroup.setOnClickListener {
            onStoreClick(it)
        }

        layoutBinding.commentGroup.setOnClickListener {
            onCommentClick(it)
        }
    }

    private fun onStoreClick(it: android.view.View) {
        // The showStore flag is written before MainActivity starts, so the flag is already set
        // when that screen opens.
        SPUtils.getInstance().showStore = true
        MainActivity.start(context)

    }

    private fun onCommentClick(it: android.view.View) {
        BookCommentActivity.start(context, bookId)
    }

    fun bindData(data: Response145?) {
        // Data is stored even when null, but a null leaves the views showing their previous
        // values.
        this.data = data
        if (data == null) return
        layoutBinding.bookStatus.text = data.bookRemark
        addChapterHolder.bindData(data)
    }
}
