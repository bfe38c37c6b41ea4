/*
 * Koin module that supplies service-layer hooks: a logging-level flag, a logger interceptor, and
 * an IDeviceModel adapter. The adapter forwards every call to the addon Device, which is resolved
 * once each time the factory runs.
 */
package com.android.devicecontrol.di

import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.utils.extensions.DebuggingOrLoggingEnable
import com.android.devicecontrol.utils.LoggerInterceptorImpl
import com.brimevia.services.di.scope.InterceptorLevelScope
import com.brimevia.services.model.IDeviceModel
import com.brimevia.services.utils.LoggerInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val admServicesModule: Module = module {
    // The flag is bound as a singleton under the InterceptorLevelScope qualifier, so only lookups
    // that use that qualifier receive it.
    single(qualifier = InterceptorLevelScope) { DebuggingOrLoggingEnable }

    factory<LoggerInterceptor.Interceptor> {
        LoggerInterceptorImpl(androidContext())
    }

    factory<IDeviceModel> {
        // The device is resolved once per factory invocation, and the anonymous object below
        // captures that instance.
        val device = get<Device>()
        object : IDeviceModel {
            override fun cleanMacAddress(): String = device.cleanMacAddress()

            override fun cleanMacAddress(interfaceName: String): String? = device.cleanMacAddress(interfaceName)

            override fun macAddress(): String = device.macAddress()

            override fun macAddress(interfaceName: String): String? = device.macAddress(interfaceName)

            // On Device, serialNumber is a property, while IDeviceModel exposes it as a function.
            override fun serialNumber(): String = device.serialNumber
        }
    }
}
