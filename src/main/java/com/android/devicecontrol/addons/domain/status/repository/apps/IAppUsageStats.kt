/*
 * Reduces aggregated usage statistics to package-name and foreground-time pairs; implementers
 * supply only the UsageStatsManager and inherit the query.
 */
package com.android.devicecontrol.addons.domain.status.repository.apps

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager

interface IAppUsageStats {
    data class Data(val packageName: String, val totalTimeInForeground: Long)

    fun getManager(): UsageStatsManager

    // Foreground time per package, aggregated from beginTime until now
    fun getAppsUsageStats(beginTime: Long): List<Data> {
        // The query returns a map keyed by package name, so each package yields exactly one Data
        // entry.
        return getManager()
            .queryAndAggregateUsageStats(beginTime, System.currentTimeMillis())
            .map { (packageName, stats) ->
                Data(packageName = packageName, totalTimeInForeground = stats.totalTimeInForeground)
            }
    }
}
