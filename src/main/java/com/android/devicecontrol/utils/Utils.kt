package com.android.devicecontrol.utils

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import co.lokalise.android.sdk.LokaliseSDK
import com.agilecontent.speedtest.core.Speedtest
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.utils.extensions.activityManager
import com.android.devicecontrol.addons.utils.extensions.notificationManager
import com.android.devicecontrol.core.extensions.startServiceHelper
import com.android.devicecontrol.model.RemotePushCommand
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.services.RemoteAssistanceService
import com.brimevia.services.newapiretrofit.models.SpeedTest
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.utils.SystemPropertiesProxy
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Device checks and small helpers shared by the Java and Kotlin code.
 */
object Utils {

    const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    private const val PREF_LAST_UPDATE_TIME = "last_update_time"

    @JvmStatic
    fun isNetworkAvailableAndConnected(): Boolean =
        DeviceControl.getInstance().isNetworkAvailableAndConnected()

    /**
     * Formatted in the default locale, so "12,70" in a locale with a decimal comma.
     */
    @JvmStatic
    fun format(value: Double): String = String.format(Locale.getDefault(), "%.2f", value)

    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManager = context.notificationManager

    @JvmStatic
    fun isDeveloperModeEnabled(): Boolean = Settings.Global.getInt(
        DeviceControl.getInstance().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
    ) != 0

    @JvmStatic
    fun isUsbDebugEnabled(): Boolean = Settings.Global.getInt(
        DeviceControl.getInstance().contentResolver, Settings.Global.ADB_ENABLED, 0
    ) != 0

    /**
     * The bootloader reports its lock through ro.boot.flash.locked ("1" locked, "0" unlocked);
     * without it, a "green" verified boot state means locked.
     */
    @JvmStatic
    fun isBootloaderLocked(): Boolean {
        val flashLocked = SystemPropertiesProxy.get("ro.boot.flash.locked")
        if (!flashLocked.isNullOrEmpty()) return flashLocked == "1"
        return SystemPropertiesProxy.get("ro.boot.verifiedbootstate") == "green"
    }

    /**
     * Rooted when the build is signed with test keys or an su binary is on the device.
     */
    @JvmStatic
    fun isDeviceRooted(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"
        ).any { File(it).exists() }
    }

    /**
     * The installed package of that name, or null when it is not installed.
     */
    @JvmStatic
    fun findApplication(packageName: String?): PackageInfo? {
        packageName ?: return null
        return try {
            DeviceControl.getInstance().packageManager.getPackageInfo(packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Stops the app's processes through the platform's forceStopPackage, which a system app may
     * call; without that permission only its background processes are killed.
     */
    @JvmStatic
    fun forceStopApp(context: Context, packageName: String) {
        val activityManager = context.activityManager
        try {
            ActivityManager::class.java.getMethod("forceStopPackage", String::class.java)
                .invoke(activityManager, packageName)
        } catch (exception: Exception) {
            activityManager.killBackgroundProcesses(packageName)
        }
    }

    /**
     * Refreshes the values of a status that change while it is stored: the up time and the
     * internet connection.
     */
    @JvmStatic
    fun appendInfo(status: Status): Status {
        status.power.upTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis())
        status.network.internet.isConnected = isNetworkAvailableAndConnected()
        return status
    }

    /**
     * The battery level in percent, or -1 when the device reports no battery.
     */
    @JvmStatic
    fun getBatteryPercentage(context: Context): Int {
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return -1
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) return -1
        return level * 100 / scale
    }

    /**
     * Runs a LibreSpeed test against the server that the configuration's platform names; the
     * handler gets the progress, the end or the failure.
     */
    @JvmStatic
    fun checkLibreSpeedTest(speedTest: SpeedTest, handler: Speedtest.SpeedtestHandler) {
        val server = speedTest.platform
        if (server.isNullOrBlank()) {
            handler.onCriticalFailure("No speed test platform configured")
            return
        }
        Speedtest(server).start(handler)
    }

    @JvmStatic
    fun startService(context: Context, intent: Intent) {
        context.startServiceHelper(intent)
    }

    @JvmStatic
    fun checkIsServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        @Suppress("DEPRECATION")
        return context.activityManager.getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == serviceClass.name }
    }

    /**
     * Keeps the time of the last app update check, formatted with [DATE_FORMAT].
     */
    @JvmStatic
    fun setLastUpdateTime(lastUpdateTime: String) {
        Preferences.saveStringPreference(PREF_LAST_UPDATE_TIME, lastUpdateTime)
    }

    /**
     * Asks the remote-assistance service to open the socket, as an OpenSocket push would.
     */
    @JvmStatic
    fun sendOpenSocketCommand(context: Context) {
        val command = RemotePushCommand().apply {
            remoteActionId = UUID.randomUUID().toString()
            actionType = CommandActionType.OpenSocket.value
        }
        RemoteAssistanceService.startService(command, context)
    }

    @JvmStatic
    fun sendBroadCast(context: Context, intent: Intent) {
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun inputStreamToString(inputStream: InputStream): String =
        inputStream.bufferedReader().use { it.readText() }

    @JvmStatic
    fun initLocalise(application: Application) {
        LokaliseSDK.init(application)
    }

    @JvmStatic
    fun getFormattedCurrentTime(): String =
        SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())
}
