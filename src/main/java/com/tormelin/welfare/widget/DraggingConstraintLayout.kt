package com.tormelin.welfare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * A floating panel the user drags within its parent (not over the status bar); a touch that does
 * not move is a click. With snapToEdge it settles on the nearer side edge after a drag.
 */
class DraggingConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface DragViewListener {
        fun onClick(clickView: View)
    }

    var snapToEdge = true

    private var statusBarHeight = 0
    private var dragViewListener: DragViewListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    fun setMStatusBarHeight(height: Int) {
        statusBarHeight = height
    }

    fun setDragViewListener(listener: DragViewListener?) {
        dragViewListener = listener
    }

    fun attachToParent(parent: ViewGroup) {
        if (this.parent === parent) {
            return
        }
        detachFromParent()
        parent.addView(this)
    }

    fun detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = x
                startY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    val parentView = parent as? View ?: return true
                    x = (startX + dx).coerceIn(0f, (parentView.width - width).coerceAtLeast(0).toFloat())
                    y = (startY + dy).coerceIn(statusBarHeight.toFloat(), (parentView.height - height).coerceAtLeast(statusBarHeight).toFloat())
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    dragViewListener?.onClick(this)
                } else if (snapToEdge) {
                    val parentView = parent as? View
                    if (parentView != null) {
                        val toRight = x + width / 2f > parentView.width / 2f
                        animate().x(if (toRight) (parentView.width - width).toFloat() else 0f).start()
                    }
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
