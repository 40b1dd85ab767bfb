/*
 * Start time plus weak references to an input event and its receiver.
 */
package com.cd.anr.hooker.data

import android.view.InputEvent
import java.lang.ref.WeakReference

data class InputEventData(
    val startTime: Long,
    val inputEvent: WeakReference<InputEvent>,
    val receriver: WeakReference<Any>
)
