/*
 * Adds vertical spacing by view type, leaving the header rows and the first row after them without
 * offsets. Type 7 gets spacing above and type 8 below; with headerCount 2, position 2 gets none
 * and position 3 gets spacing.
 */
package com.tormelin.readEnd

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ReadEndItemDecorator(val headerCount: Int, val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        val type = adapter.getItemViewType(position)

        // 根据类型设置偏移
        if (position - headerCount <= 0) {
            return
        }

        if (type == 7) {
            outRect.top = spacing
        }
        if (type == 8) {
            outRect.bottom = spacing
        }
    }
}
