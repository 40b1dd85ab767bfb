/*
 * Gives every view referenced by a ConstraintLayout Group one click handler. The handler passes
 * the Group itself to the listener and then records the click with Sensors Data auto-tracking.
 */
package com.tormelin.kotlin.common

import android.view.View
import androidx.constraintlayout.widget.Group
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

fun Group.setAllOnClickListener(listener: GroupOnClickListener) {
    for (id in referencedIds) {
        // Referenced ids with no matching view under the root view are skipped.
        rootView.findViewById<View>(id)?.let {
            it.setOnClickListener { vv ->
                listener.onGroupClick(this)
                SensorsDataAutoTrackHelper.trackViewOnClick(vv);

            }
        }
    }
}
