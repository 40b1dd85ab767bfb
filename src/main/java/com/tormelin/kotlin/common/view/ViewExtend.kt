package com.tormelin.kotlin.common.view

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Shows the view (VISIBLE) or takes it out of the layout (GONE); a null view is ignored. */
fun View?.setVisible(visible: Boolean) {
    this ?: return
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Sets the top margin in pixels when the view has margin layout params. */
fun View?.setMarginTop(marginTop: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (params.topMargin == marginTop) return
    params.topMargin = marginTop
    layoutParams = params
}

/** Sets width and height in pixels; a view without layout params gets new ones. */
fun View?.setLayoutSize(width: Int, height: Int) {
    this ?: return
    val params = layoutParams
    if (params == null) {
        layoutParams = ViewGroup.LayoutParams(width, height)
        return
    }
    params.width = width
    params.height = height
    layoutParams = params
}

/** Text size in sp. */
fun TextView.setTextSize(size: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
}
