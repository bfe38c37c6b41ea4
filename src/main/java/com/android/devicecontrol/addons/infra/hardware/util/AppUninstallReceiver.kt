/*
 * Listens for package-removed broadcasts and records real uninstalls in the apps repository. After
 * register, onReceive takes the package name from the intent data and skips removals flagged as
 * replacing. It then calls markAsUninstalled on an IAppsRepository fetched from Koin.
 */
package com.android.devicecontrol.addons.infra.hardware.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppsRepository
import com.android.devicecontrol.addons.utils.extensions.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent

class AppUninstallReceiver : BroadcastReceiver() {
    companion object {
        const val TAG = "AppUninstallReceiver"
        const val ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            if (intent.action == ACTION_PACKAGE_REMOVED) {
                // Data arrives as package:com.example.app, so removing the prefix leaves
                // com.example.app. Intents with no data give null and are skipped.
                val packageName = intent.dataString?.replace("package:", "")
                TAG.logI("onReceive: $packageName $ACTION_PACKAGE_REMOVED")
                // An update removes the old version with EXTRA_REPLACING: the app stays installed.
                if (packageName != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    // runBlocking keeps onReceive from returning until the IO work finishes, so
                    // the write completes inside the broadcast. runCatching swallows any failure
                    // from the Koin lookup or the repository call.
                    runBlocking(Dispatchers.IO) {
                        runCatching {
                            val appsRepository = KoinJavaComponent.get<IAppsRepository>(IAppsRepository::class.java)
                            appsRepository.markAsUninstalled(packageName)
                        }
                    }
                }
            }
        }
    }

    fun register(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_PACKAGE_REMOVED)
        // The broadcast carries package:<name> data, which only a filter with the scheme matches.
        intentFilter.addDataScheme("package")
        context.registerReceiver(this, intentFilter)
    }
}
