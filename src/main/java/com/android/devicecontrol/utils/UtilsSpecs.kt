package com.android.devicecontrol.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.android.devicecontrol.R
import com.android.devicecontrol.addons.utils.extensions.userManager
import com.android.devicecontrol.core.extensions.isAtLeastAndroid8

/**
 * Device-protected storage is readable before the user unlocks. Below Android 8, the context
 * itself is returned.
 */
fun getProtectedContext(context: Context): Context {
    return if (isAtLeastAndroid8()) {
        context.createDeviceProtectedStorageContext()!!
    } else {
        context
    }
}

fun isUserUnlocked(context: Context): Boolean {
    // Below Android 8, the user is always treated as unlocked.
    return if (isAtLeastAndroid8()) context.userManager.isUserUnlocked else true
}

/**
 * Returns null below Android 8, where channels do not exist, so callers must handle null.
 */
fun createNotificationForForeground(context: Context, channelId: String, priority: Int): Notification? {
    return if (isAtLeastAndroid8()) {
        val channel =
            NotificationChannel(channelId, CHANNEL_NAME_ADM, NotificationManager.IMPORTANCE_DEFAULT)
        Utils.getNotificationManager(context).createNotificationChannel(channel)
        return NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(R.mipmap.ic_dc_launcher2)
            setPriority(priority)
            setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        }.build()
    } else {
        null
    }
}

/**
 * There is no version check here, and NotificationChannel needs Android 8, so this must only be
 * called on Android 8 and above.
 */
fun createNotificationForForeground(context: Context): Notification {
    val channel = NotificationChannel(
        CHANNEL_ID_DEVICE_CONTROL,
        CHANNEL_NAME_ADM,
        NotificationManager.IMPORTANCE_DEFAULT
    )
    Utils.getNotificationManager(context).createNotificationChannel(channel)
    return NotificationCompat.Builder(context, CHANNEL_ID_DEVICE_CONTROL).apply {
        setSmallIcon(R.mipmap.ic_launcher)
        setContentTitle("")
        setPriority(NotificationCompat.PRIORITY_HIGH)
        setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        setContentText("")
    }.build()
}

fun startForegroundService(context: Context, serviceIntent: Intent) {
    // Restricts the intent to this app's own package. Below Android 8, nothing is started.
    serviceIntent.`package` = context.packageName
    if (isAtLeastAndroid8()) {
        context.startForegroundService(serviceIntent)
    }
}

fun setNotificationChannelIfApplicable(context: Context) {
    if (isAtLeastAndroid8()) {
        val channel: NotificationChannel =
            Utils.getNotificationManager(context).notificationChannels.find {
                it.id == CHANNEL_ID_ADM
            } ?: NotificationChannel(
                CHANNEL_ID_ADM, CHANNEL_NAME_PARENT_WORKER, NotificationManager.IMPORTANCE_DEFAULT
            )

        Utils.getNotificationManager(context).createNotificationChannel(channel)
    }
}

const val CHANNEL_ID_ADM = "ADM"
const val CHANNEL_NAME_ADM = "ADM"
const val CHANNEL_NAME_PARENT_WORKER = "ParentWorker"
const val CHANNEL_ID_DEVICE_CONTROL = "device_control"
