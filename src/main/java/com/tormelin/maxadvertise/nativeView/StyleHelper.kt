/*
 * Builds a left-to-right two-color gradient for buttons, taking each side's color from an app
 * color resource looked up by name at run time. The isDay flag picks the day or night resource
 * names, and a side whose resource is missing falls back to a fixed default color.
 */
package com.tormelin.maxadvertise.nativeView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object StyleHelper {
    @JvmStatic
    @JvmOverloads
    fun createButtonGradient(context: Context, isDay: Boolean = true): GradientDrawable {
        val defaultLeftColor = Color.parseColor("#FFFF2122")
        // getIdentifier returns 0 when the app package has no color resource of that name, so the
        // check below falls back to the default.
        val colorIdLeft = context.resources.getIdentifier(
            if (isDay) "bg_btn_left" else "bg_btn_left_night",
            "color",
            context.packageName
        )
        val left = if (colorIdLeft > 0) context.resources.getColor(colorIdLeft) else defaultLeftColor

        val defaultRightColor = Color.parseColor("#FFFF2122")
        val colorIdRight = context.resources.getIdentifier(
            if (isDay) "bg_btn_right" else "bg_btn_right_night",
            "color",
            context.packageName
        )
        val right = if (colorIdRight > 0) context.resources.getColor(colorIdRight) else defaultRightColor

        return GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            setGradientCenter(0.5f, 0.5f)
            colors = intArrayOf(left, right)
        }
    }
}
