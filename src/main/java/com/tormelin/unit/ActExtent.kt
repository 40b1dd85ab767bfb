package com.tormelin.unit

import android.app.Activity
import com.tormelin.frame.inflate.AsyncLayoutInflater

/**
 * Keyed by Activity hashCode; entries stay until removeInflater or until the getter sees a
 * finishing activity.
 */
private val activityInflaters = HashMap<Int, AsyncLayoutInflater?>()

fun Activity.getOrCreateInflater(): AsyncLayoutInflater? {
    if (inflater == null) {
        // No executor means no inflater and nothing is cached.
        val service = CDUnitInitiator.getInstance().executorService ?: return null
        if (UnitUtils.isActivityInvalid(this)) {
            return null
        }
        inflater = AsyncLayoutInflater(this, service)
    }
    return inflater
}

var Activity.inflater: AsyncLayoutInflater?
    get() {
        // A finishing or destroyed activity drops its slot and cancels the queued work, so a stale
        // inflater is never handed out.
        return if (isFinishing || isDestroyed) {
            removeInflater()?.cancel()
            null
        } else {
            inflaterMap[hashCode()]
        }
    }
    set(value) {
        inflaterMap[hashCode()] = value
    }

val inflaterMap: MutableMap<Int, AsyncLayoutInflater?>
    get() = activityInflaters

fun Activity.removeInflater(): AsyncLayoutInflater? {
    return inflaterMap.remove(hashCode())
}
