/*
 * Declares a suspending check that runs against a PackageManager passed in by the caller, plus an
 * internal TAG string constant.
 */
package com.android.devicecontrol.addons.domain.hardware.util

import android.content.pm.PackageManager

interface IAppsUninstalledChecker {
    suspend fun execute(packageManager: PackageManager)

    companion object {
        internal const val TAG = "IAppsUninstalledChecker"
    }
}
