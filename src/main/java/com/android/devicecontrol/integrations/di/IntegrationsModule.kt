/*
 * Registers a single Koin IntegrationsApi, choosing the vendor implementation from the device
 * manufacturer and initializing it before it is handed out.
 */
package com.android.devicecontrol.integrations.di

import android.os.Build
import android.util.Log
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.integrations.DeviceManufacturers
import com.android.devicecontrol.integrations.apis.SDMCPlatformApiImpl
import com.android.devicecontrol.integrations.apis.SagemcomApiImpl
import com.tellato.platformapi.PlatformApi
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val integrationModule = module {
    // Picks the vendor integration from the device manufacturer
    single<IntegrationsApi> {
        // Lowercased so it can match the lowercase constant whatever the casing, e.g. "Sagemcom"
        // becomes "sagemcom".
        val manufacturer = Build.MANUFACTURER.lowercase()
        Log.i("INT","manufacturer: $manufacturer")
        // This is a substring match, and any manufacturer without that fragment gets the SDMC
        // platform implementation.
        val api: IntegrationsApi = if (manufacturer.contains(DeviceManufacturers.SAGEMCOM)) {
            SagemcomApiImpl(androidApplication())
        } else {
            SDMCPlatformApiImpl(PlatformApi(androidApplication()))
        }
        // Runs once, because single caches this instance for every later injection.
        api.initialize()
        api
    }
}
