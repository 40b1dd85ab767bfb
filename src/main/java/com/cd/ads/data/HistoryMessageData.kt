/*
 * Immutable record pairing a message type with its wall, CPU, duration and record times.
 */
package com.cd.ads.data

data class HistoryMessageData(
    val wallTime: Long,
    val msgType: Int,
    val cpuTime: Long,
    val duration: Long,
    val recordTime: Long
)
