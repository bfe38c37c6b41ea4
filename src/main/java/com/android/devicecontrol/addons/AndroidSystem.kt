package com.android.devicecontrol.addons

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.utils.extensions.activityManager
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.utils.Utils

/**
 * The system state the status reports read: the media volume of the box.
 */
class AndroidSystem(context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Volume index of the media stream, the one the remote and the volume command change. */
    val currentVolume: Int
        get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    val maxVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
}

/**
 * Clears the data of [packageName]: the app is stopped first (through [api] when the platform
 * service is there), then the platform clears its data as Settings' "Clear storage" does, which a
 * system app may ask. Returns whether the clearing was accepted.
 */
fun deleteAppData(packageName: String, api: IntegrationsApi?): Boolean {
    val context = DeviceControl.getInstance()
    api?.stopApp(packageName) ?: Utils.forceStopApp(context, packageName)
    return try {
        val observer = Class.forName("android.content.pm.IPackageDataObserver")
        ActivityManager::class.java.getMethod("clearApplicationUserData", String::class.java, observer)
            .invoke(context.activityManager, packageName, null) as Boolean
    } catch (exception: Exception) {
        IAndroidSystem.TAG.logE("Cannot clear the data of $packageName", exception)
        false
    }
}
