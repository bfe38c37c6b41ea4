package com.android.devicecontrol.addons.infra.status.factory.apps

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.android.devicecontrol.addons.domain.hardware.util.IAppsUninstalledChecker
import com.android.devicecontrol.addons.domain.status.factory.apps.IAppsFactory
import com.android.devicecontrol.addons.domain.status.model.apps.App
import com.android.devicecontrol.addons.domain.status.model.apps.Apps
import com.android.devicecontrol.addons.domain.status.model.apps.Usage
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppUsageStats
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppsRepository
import com.android.devicecontrol.addons.utils.apps.AppStorageStats.Companion.appsStorageStats
import com.android.devicecontrol.addons.utils.extensions.DEFAULT_MILLIS_DAY
import com.android.devicecontrol.addons.utils.extensions.DEFAULT_MILLIS_MONTH
import com.android.devicecontrol.addons.utils.extensions.DEFAULT_MILLIS_WEEK
import com.android.devicecontrol.addons.utils.extensions.DEFAULT_MILLIS_YEAR
import com.android.devicecontrol.addons.utils.extensions.activityManager
import com.android.devicecontrol.addons.utils.extensions.foregroundApp
import com.android.devicecontrol.addons.utils.extensions.installedPackages
import com.android.devicecontrol.addons.utils.extensions.isSystemApp
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.notificationManager
import com.android.devicecontrol.addons.utils.extensions.permissionList
import com.android.devicecontrol.addons.utils.extensions.status
import com.android.devicecontrol.addons.utils.extensions.toIsoFormat
import com.android.devicecontrol.addons.utils.extensions.versionCodeLong
import java.util.TimeZone

/**
 * Reads the installed packages, stores them as the last known apps and adds the stored apps that
 * were uninstalled since. Usage is the foreground time over the last day, week, month and year.
 */
class AppsFactory(
    private val context: Context,
    private val appsRepository: IAppsRepository,
    private val appsUninstalledChecker: IAppsUninstalledChecker,
    private val appUsageStats: IAppUsageStats,
) : IAppsFactory {

    override suspend fun create(): Apps {
        appsUninstalledChecker.execute(context.packageManager)

        val now = System.currentTimeMillis()
        // Foreground milliseconds per package over the last day, week, month and year.
        val usages = listOf(DEFAULT_MILLIS_DAY, DEFAULT_MILLIS_WEEK, DEFAULT_MILLIS_MONTH, DEFAULT_MILLIS_YEAR)
            .map { period ->
                appUsageStats.getAppsUsageStats(now - period).associate { it.packageName to it.totalTimeInForeground }
            }

        // A package whose details fail validation is left out of the status and logged.
        val installed = context.installedPackages.mapNotNull { packageInfo ->
            runCatching { packageInfo.isSystemApp to packageInfo.toApp(usages) }
                .onFailure { IAppsFactory.TAG.logE("App ${packageInfo.packageName} skipped", it) }
                .getOrNull()
        }
        appsRepository.save(installed.map { (_, app) -> app })

        return Apps(
            apps = installed.filterNot { (isSystemApp, _) -> isSystemApp }.map { (_, app) -> app },
            foregroundPackage = context.activityManager.foregroundApp,
            systemApps = installed.filter { (isSystemApp, _) -> isSystemApp }.map { (_, app) -> app },
            uninstalledApps = appsRepository.getUninstalledApps(),
        )
    }

    private suspend fun PackageInfo.toApp(usages: List<Map<String, Long>>): App {
        // The storage service refuses packages it has no stats for; their files are measured instead.
        val storage = runCatching { context.appsStorageStats(this) }.getOrElse { appsStorageStats() }
        val timeZone = TimeZone.getDefault()
        return App(
            id = packageName,
            installedAt = firstInstallTime.toIsoFormat(timeZone),
            // Only this app's own notifications are visible to it.
            notifications = context.notificationManager.activeNotifications.count { it.packageName == packageName },
            permissions = permissionList,
            status = status,
            storageCache = storage.cacheBytes,
            storageData = storage.dataBytes,
            // The data size already holds the cache.
            storageUsed = storage.appBytes + storage.dataBytes,
            type = ApplicationInfo.getCategoryTitle(context, applicationInfo!!.category)?.toString(),
            usage = Usage(
                day = usages[0][packageName] ?: 0L,
                month = usages[2][packageName] ?: 0L,
                week = usages[1][packageName] ?: 0L,
                year = usages[3][packageName] ?: 0L,
            ),
            versionCode = versionCodeLong,
            versionName = versionName,
            uninstalledAt = null,
            updatedAt = lastUpdateTime.toIsoFormat(timeZone),
        )
    }
}
