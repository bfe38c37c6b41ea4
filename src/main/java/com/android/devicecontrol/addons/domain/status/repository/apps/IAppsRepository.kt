package com.android.devicecontrol.addons.domain.status.repository.apps

import com.android.devicecontrol.addons.domain.status.model.apps.App

/**
 * The apps seen on the device, kept after they are uninstalled so the status can report them.
 */
interface IAppsRepository {
    /** Stores the installed apps; an app stored as uninstalled and seen again counts as installed. */
    suspend fun save(apps: List<App>)

    /** The stored apps that were uninstalled, each with the time it was marked. */
    suspend fun getUninstalledApps(): List<App>

    /** Marks the stored apps of these packages as uninstalled now; unknown packages are ignored. */
    suspend fun markAsUninstalled(vararg packageNames: String)
}
