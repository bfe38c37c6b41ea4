package com.android.devicecontrol.di

import com.android.devicecontrol.addons.domain.hardware.util.IBugTracker
import com.android.devicecontrol.addons.domain.status.factory.IDeviceFactory
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.integrations.di.integrationModule
import com.android.devicecontrol.integrations.utils.SDMCBugTracker
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin modules specific to this flavor: the integration module plus the
 * flavor's bindings for bug tracking and device identifiers.
 */
val flavorModule = listOf(
    integrationModule,
    module {
        /**
         * Binds the [IBugTracker] interface to the [SDMCBugTracker] implementation.
         * This ensures that [SDMCBugTracker] will be provided whenever [IBugTracker] is needed.
         */
        single<IBugTracker> {
            // As a single, one tracker lives for the whole Koin context. It holds the Application
            // context, which outlives any activity.
            SDMCBugTracker(
                // Provides the Android application context using Koin's `androidApplication()` utility.
                androidApplication(),
            )
        }

        /**
         * Provides an implementation for [IDeviceFactory.MacAddressUtil].
         * It returns a custom MAC address by fetching it from the [IntegrationsApi].
         */
        factory<IDeviceFactory.MacAddressUtil> {
            // As a factory, every request for MacAddressUtil gets a new anonymous object.
            object : IDeviceFactory.MacAddressUtil {
                /**
                 * The found address is never consulted. The result always comes from
                 * IntegrationsApi, resolved again on each call rather than when the factory builds
                 * this object.
                 */
                override fun customMacAddress(foundMacAddress: String?): String {
                    // Retrieves the custom MAC address from the `IntegrationsApi`.
                    return get<IntegrationsApi>().macAddress // `get()` fetches the IntegrationsApi dependency.
                }
            }
        }

        /**
         * Provides an implementation for [IDeviceFactory.SerialNumberUtil].
         * It returns a custom serial number by fetching it from the [IntegrationsApi].
         */
        factory<IDeviceFactory.SerialNumberUtil> {
            object : IDeviceFactory.SerialNumberUtil {
                /**
                 * IntegrationsApi is looked up on each call, so whichever binding is current at
                 * call time supplies the serial number.
                 */
                override fun customSerialNumber(): String {
                    // Retrieves the custom serial number from the `IntegrationsApi`.
                    return get<IntegrationsApi>().serialNumber // `get()` fetches the IntegrationsApi dependency.
                }
            }
        }
    }
)
