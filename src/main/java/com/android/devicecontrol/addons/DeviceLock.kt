package com.android.devicecontrol.addons

import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.utils.Preferences

/**
 * The lock state of the box, kept in the preferences that the lock screen and the connectivity
 * monitor read.
 */
class DeviceLock {

    var isLocked: Boolean
        get() = Preferences.getBooleanPreference(PREF_DEVICE_LOCKED, false)
        set(value) = Preferences.saveBooleanPreference(PREF_DEVICE_LOCKED, value)

    /** A [DeviceLockReason] value. */
    var lockReason: Int
        get() = Preferences.getIntPreference(Preferences.PREF_LOCK_REASON, DeviceLockReason.DEFAULT.value)
        set(value) = Preferences.saveIntPreference(Preferences.PREF_LOCK_REASON, value)

    /** Whether the back end is to be told of the lock state once it can be reached. */
    var updateViaApi: Boolean
        get() = Preferences.getBooleanPreference(Preferences.PREF_UPDATE_LOCK_API, false)
        set(value) = Preferences.saveBooleanPreference(Preferences.PREF_UPDATE_LOCK_API, value)

    companion object {
        const val PREF_DEVICE_LOCKED = "sys.deviceLocked"
    }
}
