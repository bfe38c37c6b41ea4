/*
 * Tags Firebase Analytics and Crashlytics with the same device identity: MAC-derived user id,
 * build number, device name and device profile. It also turns collection on in both. Call it once
 * the device data is known.
 */
package com.android.devicecontrol.utils

import android.content.Context
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceIdentification
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun initFirebase(context: Context, device: Device, deviceIdentification: IDeviceIdentification) {

    FirebaseAnalytics.getInstance(context).apply {
        setUserId(device.cleanMacAddress())
        setUserProperty("buildNumber", device.buildNumber)
        setUserProperty("deviceName", device.deviceName)
        setUserProperty("macAddress", device.cleanMacAddress())
        // A null profile is stored as the text "null", so it stays distinguishable from an unset
        // property.
        setUserProperty("deviceProfile", deviceIdentification.deviceProfile ?: "null")
        // Turns collection on even if it was disabled before.
        setAnalyticsCollectionEnabled(true)
    }
    FirebaseCrashlytics.getInstance().apply {
        setUserId(device.cleanMacAddress())
        setCustomKey("buildNumber", device.buildNumber)
        setCustomKey("deviceName", device.deviceName)
        setCustomKey("macAddress", device.cleanMacAddress())
        setCustomKey("deviceProfile", deviceIdentification.deviceProfile ?: "null")
        // Crashlytics gets the same keys, so crash reports can be matched to analytics users.
        setCrashlyticsCollectionEnabled(true)
    }

}
