/*
 * Text helpers for measuring pixel width at a given text size, null-tolerant string comparison,
 * and a check that treats an empty value and "0" alike.
 */
package com.tormelin.kotlin.common.text

import android.graphics.Paint
import android.widget.TextView

object TextUtils {
    /**
     * 获取View的显示文字长度
     * @return 文字长度
     */
    fun measureViewText(view: TextView?): Float {
        if (view == null) {
            return 0F
        }
        val value = view.text
        return if (value.isNullOrEmpty()) 0F else measureText(
            view.text.toString(),
            view.textSize
        )
    }

    /**
     * 获取指定文本在指定大小下显示的长度
     * @param textSize 字号
     * @param text 指定文本
     * @return 文字长度
     */
    fun measureText(text: String, textSize: Float): Float {
        // A fresh Paint uses the default typeface, so only the size is taken from the view, not
        // its font.
        val paint = Paint()
        paint.style = Paint.Style.FILL  // 画实心
        paint.textSize = textSize
        return paint.measureText(text)
    }

    /**
     * Kotlin's nullable equals returns true when both are null and false when only one is.
     */
    fun equalsText(src: String?, text: String?, ignoreCase: Boolean = false) =
        src.equals(text, ignoreCase)

    /**
     * Only an exact "0" counts as zero; "00" or " 0" do not.
     */
    fun isEmptyOrZero(str: String?) = str.isNullOrEmpty() || android.text.TextUtils.equals("0", str)
}
