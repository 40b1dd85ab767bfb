/*
 * Immutable timing record for one message: wall, CPU and record times, duration, type.
 */
package com.cd.anr.hooker.data

data class HistoryMessageData(
    val wallTime: Long,
    val msgType: Int,
    val cpuTime: Long,
    val duration: Long,
    val recordTime: Long
)
