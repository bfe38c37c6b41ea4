package com.android.devicecontrol.addons.utils

/**
 * Byte and error counters of one interface since boot.
 */
data class NetworkStats(
    val receiveBytes: Long,
    val receiveErrs: Long,
    val transmitBytes: Long,
    val transmitErrs: Long
)
