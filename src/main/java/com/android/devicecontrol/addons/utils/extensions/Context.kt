/*
 * Shortcut properties on Context for platform services and device data. Each getter runs again on
 * every access, so nothing is cached. Service getters look the service up either by class or by a
 * Context name constant, then cast it to a non-null type. The two package-list getters catch every
 * failure and return an empty list instead.
 */
package com.android.devicecontrol.addons.utils.extensions

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.usb.UsbManager
import android.media.tv.TvInputManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.HardwarePropertiesManager
import android.os.PowerManager
import android.os.UserManager
import android.provider.Settings
import android.view.WindowManager

val Context.activityManager: ActivityManager
    get() = getSystemService(ActivityManager::class.java) as ActivityManager

val Context.alarmManager: AlarmManager
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager

/**
 * Read from the secure settings on every call; the value is nullable because
 * Settings.Secure.getString returns null when the key has no value.
 */
val Context.androidId: String?
    get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

val Context.displayManager: DisplayManager
    get() = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

val Context.installedPackages: List<PackageInfo>
    get() = try {
        with(packageManager) {
            // OR-ing the two flags into one mask asks for both permission and metadata details in
            // a single query.
            getInstalledPackages((PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA))
        }
    } catch (error: Throwable) {
        // Any throwable becomes an empty list, so an empty result can mean either a failed query
        // or no visible packages.
        listOf()
    }

val Context.installedPackagesActivities: List<PackageInfo>
    get() = try {
        with(packageManager) {
            // Only activity details are requested here, so permission and metadata fields are not
            // filled in, unlike in installedPackages.
            getInstalledPackages(PackageManager.GET_ACTIVITIES)
        }
    } catch (error: Throwable) {
        listOf()
    }

val Context.connectivityManager: ConnectivityManager
    get() {
        return getSystemService(ConnectivityManager::class.java) as ConnectivityManager
    }

val Context.hardwarePropertiesManager: HardwarePropertiesManager
    get() {
        return getSystemService(HardwarePropertiesManager::class.java) as HardwarePropertiesManager
    }

val Context.jobScheduler: JobScheduler
    get() = getSystemService(JobScheduler::class.java) as JobScheduler

val Context.notificationManager: NotificationManager
    get() {
        return getSystemService(NotificationManager::class.java) as NotificationManager
    }

val Context.powerManager: PowerManager
    get() = getSystemService(Context.POWER_SERVICE) as PowerManager

val Context.storageStatsManager: StorageStatsManager
    get() {
        return getSystemService(StorageStatsManager::class.java) as StorageStatsManager
    }

/**
 * When the device lacks a service, getSystemService returns null and this non-null cast throws;
 * optional services such as TV input are the likeliest to hit that.
 */
val Context.tvInputManager: TvInputManager
    get() = getSystemService(TvInputManager::class.java) as TvInputManager

val Context.usageStatsManager: UsageStatsManager
    get() = getSystemService(UsageStatsManager::class.java) as UsageStatsManager

val Context.usbManager: UsbManager
    get() = getSystemService(UsbManager::class.java) as UsbManager

val Context.userManager: UserManager
    get() {
        return getSystemService(UserManager::class.java) as UserManager
    }

val Context.wifiManager: WifiManager
    get() = getSystemService(Context.WIFI_SERVICE) as WifiManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
