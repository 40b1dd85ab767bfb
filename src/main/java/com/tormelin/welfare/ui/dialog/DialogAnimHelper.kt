/*
 * Runs two looping dialog animations: a breathing scale pulse on one view, and a highlight view
 * that slides sideways across a button. The helper keeps the current scale animation, its view and
 * the highlight animator in fields, so clearAnimations can cancel all of them and reset them to
 * null, and pauseHighLightAnim can freeze the slide. Highlight setup waits for the view's first
 * pre-draw, so both widths are measured before the animator is built.
 */
package com.tormelin.welfare.ui.dialog

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import com.tormelin.welfare.R
import java.lang.ref.WeakReference

internal class DialogAnimHelper {
    private var animation: Animation? = null
    private var animView: View? = null
    private var highLightAnimator: ObjectAnimator? = null

    fun clearAnimations() {
        highLightAnimator?.cancel()
        animView?.clearAnimation()
        animation?.cancel()
        animView?.clearAnimation()

        animation = null
        animView = null
        highLightAnimator = null
    }

    /**
     * Cancels any earlier pulse first, so only one scale animation is held; it scales from 96% to
     * 100% around the view's centre, 850 ms each way, reversing without end.
     */
    fun startScaleAnim(view: View) {
        view.clearAnimation()
        animation?.cancel()
        animView = view
        animation = ScaleAnimation(
            0.96f,
            1f,
            0.96f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 850
        }
        animation?.repeatCount = Animation.INFINITE
        animation?.repeatMode = Animation.REVERSE
        animation?.start()
        view.startAnimation(animation!!)
    }

    fun startHighLightAnim(tv: TextView, animView: View, isCached: Boolean = false) {
        // With isCached, an existing animator counts as already running, so no second listener is
        // registered.
        if (isCached && highLightAnimator != null) {
            return
        }
        // Weak references keep the pending listener from holding the views; if either has been
        // collected, onPreDraw returns false and the listener stays registered.
        val animViewRef = WeakReference<View>(animView)
        val tvRef = WeakReference<TextView>(tv)
        animView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val view = animViewRef.get() ?: return false
                val textView = tvRef.get() ?: return false
                // Removed on the first run so the animator is built once, after layout has given
                // both views their widths.
                view.viewTreeObserver.removeOnPreDrawListener(this)

                val btnWidth = textView.width
                val glWidth = view.width
                view.visibility = View.VISIBLE
                view.translationX = -glWidth.toFloat()

                highLightAnimator?.cancel()

                // Runs from one highlight width off to the left to 38 button widths right over
                // 4800 ms, restarting each cycle; e.g. a 100 px button and 20 px highlight go from
                // -20 to 3800 px.
                highLightAnimator = ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    -glWidth.toFloat(),
                    btnWidth * 38f
                ).apply {
                    duration = 2400 * 2
                }
                highLightAnimator?.repeatCount = Animation.INFINITE
                highLightAnimator?.start()

                if (isCached) {
                    tv.setTag(R.id.style_click_wrap_animation, highLightAnimator);
                }
                return true
            }
        })
    }

    /**
     * Pause holds the current offset; clearAnimations cancels it instead.
     */
    fun pauseHighLightAnim() {
        highLightAnimator?.pause()
    }
}
