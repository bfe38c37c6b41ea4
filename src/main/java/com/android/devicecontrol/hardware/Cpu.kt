/*
 * Gathers CPU facts from two sources: per-core entries from sysDevicesSystemCpuCpuXCpufreq, and
 * load and temperature from the hardware properties service. Temperature falls back to a thermal
 * zone file when the service gives nothing usable. Load and temperature are read only on Android
 * 12 and later; older versions get 0 and null.
 */
package com.android.devicecontrol.hardware

import android.content.Context
import android.os.HardwarePropertiesManager.DEVICE_TEMPERATURE_CPU
import android.os.HardwarePropertiesManager.TEMPERATURE_CURRENT
import com.android.devicecontrol.addons.domain.status.model.resources.Core
import com.android.devicecontrol.addons.utils.sysClassThermalThermalZone0Temp
import com.android.devicecontrol.addons.utils.sysDevicesSystemCpuCpuXCpufreq
import com.android.devicecontrol.addons.utils.extensions.hardwarePropertiesManager
import com.android.devicecontrol.core.extensions.isAtLeastAndroid12

suspend fun getCpuInfo(): Pair<Int, List<Core>> {
    val processorCount = Runtime.getRuntime().availableProcessors()
    // Cores whose read returns null are dropped, so the list can be shorter than processorCount,
    // which is still returned unchanged.
    val cores = (0 until processorCount).mapNotNull { index ->
        sysDevicesSystemCpuCpuXCpufreq(index, index.toString())
    }
    return Pair(first = processorCount, second = cores)
}

fun Context.getCpuLoad(): Int {
    if (isAtLeastAndroid12()) {
        // For example, active times 300 and 500 over totals 1000 and 1000 give 800 * 100 / 2000 =
        // 40, with integer division truncating any remainder.
        return runCatching {
            // The percentage of time all cores were active since boot. Null entries count as 0,
            // and any failure, including a null array or no total time, gives 0.
            val usages = hardwarePropertiesManager.cpuUsages!!
            (usages.sumOf { it?.active ?: 0L } * 100 / usages.sumOf { it?.total ?: 0L }).toInt()
        }.getOrElse { 0 }
    }
    return 0
}

suspend fun Context.getCpuTemperature(): Int? {
    if (isAtLeastAndroid12()) {
        val hardwareCpuTemperature = getDeviceTemperatures()
        // A non-positive reading, including the 0 that getDeviceTemperatures returns on failure,
        // falls back to the file value in millidegrees. "45500" becomes 45.5 and then 45, and a
        // missing or unparsable value gives 0.
        if (hardwareCpuTemperature > 0) return hardwareCpuTemperature
        val sysCpuTemperatureInMilli = sysClassThermalThermalZone0Temp()?.toFloatOrNull() ?: 0F
        return (sysCpuTemperatureInMilli / 1000).toInt()
    }
    return null
}

private fun Context.getDeviceTemperatures(): Int {
    return runCatching {
        // Only the first sensor is used.
        val temperatures = hardwarePropertiesManager.getDeviceTemperatures(DEVICE_TEMPERATURE_CPU, TEMPERATURE_CURRENT)
        // The float is truncated toward zero, so 47.9 becomes 47.
        temperatures.firstOrNull()?.toInt() ?: 0
    }.getOrDefault(0)
}
