@file:JvmName("DimenExpand")

package com.tormelin.kotlin.common

/** dp to pixels for Kotlin callers, as receiver or argument (see DimenExpandKt); they take it as a Float (radii). */
fun Float.dpToPx(): Float = DimenExpandKt.dpToPx(this).toFloat()

@JvmName("dpToPxOf")
fun dpToPx(value: Float): Float = DimenExpandKt.dpToPx(value).toFloat()

@JvmName("spToPxOf")
fun spToPx(value: Float): Int = DimenExpandKt.spToPx(value)
