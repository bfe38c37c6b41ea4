package com.android.devicecontrol.ui.settings

/**
 * What DeviceSettingsFragment asks of its activity: reload the connection state, or move to the
 * info page.
 */
interface DeviceSettingsCallback {
    fun onConfigsLoad()

    fun onShowMoreInfo()
}
