/*
 * Polls the package manager for packages changed since the previous poll and marks those no longer
 * installed as uninstalled in the apps repository. The singleton keeps the last sequence number in
 * memory, so each execute call only asks for changes after the one before. The first call asks
 * from sequence 0.
 */
package com.android.devicecontrol.addons.infra.hardware.util

import android.content.pm.PackageManager
import android.os.Build
import com.android.devicecontrol.addons.domain.hardware.util.IAppsUninstalledChecker
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppsRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppsUninstalledChecker : IAppsUninstalledChecker, KoinComponent {
    private val appsRepository: IAppsRepository by inject()
    private var lastSequenceNumber = 0

    override suspend fun execute(packageManager: PackageManager) {
        // getChangedPackages exists only from API 26, so older devices return without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val changedPackages = packageManager.getChangedPackages(lastSequenceNumber)
        // A null result leaves lastSequenceNumber unchanged, so the next call asks from the same
        // point.
        if (changedPackages != null) {
            lastSequenceNumber = changedPackages.sequenceNumber
            val uninstalledPackages = mutableListOf<String>()
            for (packageName in changedPackages.packageNames) {
                try {
                    // A changed package that still resolves was installed or updated;
                    // NameNotFoundException means it is gone.
                    packageManager.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    uninstalledPackages.add(packageName)
                }
            }
            if (uninstalledPackages.isNotEmpty()) {
                appsRepository.markAsUninstalled(*uninstalledPackages.toTypedArray())
            }
        }
    }
}
