@file:JvmName("DimenExpand")

package com.tormelin.kotlin.common

/** dp to pixels for Kotlin callers, as receiver or argument (see DimenExpandKt). */
fun Float.dpToPx(): Int = DimenExpandKt.dpToPx(this)

@JvmName("dpToPxOf")
fun dpToPx(value: Float): Int = DimenExpandKt.dpToPx(value)

@JvmName("spToPxOf")
fun spToPx(value: Float): Int = DimenExpandKt.spToPx(value)
