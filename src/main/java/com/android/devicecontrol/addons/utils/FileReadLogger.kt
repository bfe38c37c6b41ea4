/*
 * Holds a synchronized set of string keys and maps file paths that differ only by process id,
 * thermal zone or CPU number onto one wildcard pattern each.
 */
package com.android.devicecontrol.addons.utils

import java.util.Collections

object FileReadLogger {
    val loggedKeys: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    private val procStatRegex = Regex("^/proc/\\d+/stat$")
    private val thermalRegex = Regex("^/sys/class/thermal/.*/temp$")
    private val cpuScalingMaxFreqRegex =
        Regex("^/sys/devices/system/cpu/cpu\\d+/cpufreq/scaling_max_freq$")

    fun normalize(path: String): String {
        return when {
            procStatRegex.matches(path) -> "/proc/*/stat"
            thermalRegex.matches(path) -> "/sys/class/thermal/*/temp"
            cpuScalingMaxFreqRegex.matches(path) -> "/sys/devices/system/cpu/cpu*/cpufreq/scaling_max_freq"
            else -> path
        }
    }
}
