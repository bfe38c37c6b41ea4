/*
 * Builds an AppStorageStats with app, cache and data byte counts for one installed package, off
 * the main thread. appsStorageStats picks a path by SDK level. On Android 8.0 (API 26) and up, it
 * asks the system StorageStatsManager. Below that, it takes each figure from the package through
 * the appBytes, cacheBytes, dataBytes and size helpers. Both paths switch to Dispatchers.IO, so
 * the caller only needs a coroutine.
 */
package com.android.devicecontrol.addons.utils.apps

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import com.android.devicecontrol.addons.utils.appBytes
import com.android.devicecontrol.addons.utils.cacheBytes
import com.android.devicecontrol.addons.utils.dataBytes
import com.android.devicecontrol.addons.utils.size
import com.android.devicecontrol.addons.utils.extensions.storageStatsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class AppStorageStats(
    val appBytes: Long,
    val cacheBytes: Long,
    val dataBytes: Long,
){
    companion object {

        suspend fun Context.appsStorageStats(packageInfo: PackageInfo): AppStorageStats {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appsStorageStatsApi26(packageInfo)
            } else {
                packageInfo.appsStorageStats()
            }
        }


        @TargetApi(Build.VERSION_CODES.O)
        suspend fun Context.appsStorageStatsApi26(packageInfo: PackageInfo): AppStorageStats =
            withContext(Dispatchers.IO) {
                // Queries the package's storage volume for the calling process's user;
                // applicationInfo must be non-null, or the !! throws NullPointerException.
                storageStatsManager.queryStatsForPackage(
                    packageInfo.applicationInfo!!.storageUuid,
                    packageInfo.packageName,
                    Process.myUserHandle()
                ).let { stats ->
                    AppStorageStats(stats.appBytes, stats.cacheBytes, stats.dataBytes)
                }
            }


        suspend fun PackageInfo.appsStorageStats(): AppStorageStats = withContext(Dispatchers.IO) {
            AppStorageStats(
                this@appsStorageStats.appBytes().size(),
                this@appsStorageStats.cacheBytes().size(),
                this@appsStorageStats.dataBytes().size()
            )
        }
    }
}
