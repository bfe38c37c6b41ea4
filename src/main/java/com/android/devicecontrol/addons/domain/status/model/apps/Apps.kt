package com.android.devicecontrol.addons.domain.status.model.apps

import com.android.devicecontrol.addons.utils.extensions.validateNullable

/**
 * A class representing a collection of applications on a device.
 *
 * @property apps List of applications
 * @property foregroundPackage Package name of the app currently in foreground, if any
 * @property systemApps List of system applications
 * @property uninstalledApps List of uninstalled applications
 */
data class Apps(
    val apps: List<App>,
    val foregroundPackage: String?,
    val systemApps: List<App>,
    val uninstalledApps: List<App>,
) {
    /**
     * Runs on every construction, including copy(). Only foregroundPackage is checked, and the
     * three lists are accepted as passed.
     */
    init {
        foregroundPackage.validateNullable("foregroundPackage")
    }
}
