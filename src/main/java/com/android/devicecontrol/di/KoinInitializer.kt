/*
 * Starts the app-wide Koin container with an Android logger and the application context, then
 * registers the flavor, addons and services module sets so later lookups resolve from them.
 */
package com.android.devicecontrol.di

import android.content.Context
import com.android.devicecontrol.addons.di.addonsModules
import com.android.devicecontrol.remoteassistance.di.remoteAssistanceModule
import com.brimevia.services.di.module.servicesModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class KoinInitializer {
    companion object {
        @JvmStatic
        fun start(applicationContext: Context) {
            // startKoin may run only once per process; a second call while Koin is running throws.
            startKoin {
                androidLogger()
                androidContext(applicationContext)
                modules(flavorModule)
                modules(addonsModule)
                modules(addonsModules)
                modules(
                    admServicesModule,
                    servicesModule,
                    remoteAssistanceModule,
                    appModule
                )
            }
        }
    }
}
