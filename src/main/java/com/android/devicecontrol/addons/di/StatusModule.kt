/*
 * Wires the device-status add-on into one Koin module: each domain interface for status factories,
 * services, repositories and the JSON status use case is bound to its infra implementation or an
 * inline anonymous object. Resolving IJsonStatusUseCase pulls in its six constructor dependencies,
 * and through them the rest of this graph. Definitions that need a Context take the Android
 * application supplied at Koin start. Each bare get() is resolved from the type of the constructor
 * parameter it fills, so that type must be bound in the container, or injection fails at the
 * moment it is requested.
 */
package com.android.devicecontrol.addons.di

import com.android.devicecontrol.addons.domain.hardware.util.IAppsUninstalledChecker
import com.android.devicecontrol.addons.domain.hardware.util.ISysClassReader
import com.android.devicecontrol.addons.domain.status.factory.IDeviceFactory
import com.android.devicecontrol.addons.domain.status.factory.IUsbFactory
import com.android.devicecontrol.addons.domain.status.factory.apps.IAppsFactory
import com.android.devicecontrol.addons.domain.status.factory.display.IDisplayFactory
import com.android.devicecontrol.addons.domain.status.factory.location.ILocationFactory
import com.android.devicecontrol.addons.domain.status.factory.network.INetworkFactory
import com.android.devicecontrol.addons.domain.status.factory.network.ethernet.IEthernetFactory
import com.android.devicecontrol.addons.domain.status.factory.network.wireless.IWirelessFactory
import com.android.devicecontrol.addons.domain.status.factory.process.IProcessesFactory
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppUsageStats
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppsRepository
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository
import com.android.devicecontrol.addons.domain.status.repository.location.ILocationRepository
import com.android.devicecontrol.addons.domain.status.service.IUsbService
import com.android.devicecontrol.addons.domain.status.service.apps.IAppService
import com.android.devicecontrol.addons.domain.status.service.apps.IAppsService
import com.android.devicecontrol.addons.domain.status.service.apps.IMediaService
import com.android.devicecontrol.addons.domain.status.service.apps.IPermissionService
import com.android.devicecontrol.addons.domain.status.service.apps.IUsageService
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceIdentification
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceService
import com.android.devicecontrol.addons.domain.status.service.display.IDisplayService
import com.android.devicecontrol.addons.domain.status.service.location.ILocationService
import com.android.devicecontrol.addons.domain.status.service.network.INetworkService
import com.android.devicecontrol.addons.domain.status.service.network.ethernet.IEthernetService
import com.android.devicecontrol.addons.domain.status.service.network.wireless.IWirelessService
import com.android.devicecontrol.addons.domain.status.service.process.IProcessService
import com.android.devicecontrol.addons.domain.status.service.process.IProcessesService
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.infra.database.apps.AppsDatabase
import com.android.devicecontrol.addons.infra.dummy.repository.DummyRepository
import com.android.devicecontrol.addons.infra.dummy.repository.IDummyRepository
import com.android.devicecontrol.addons.infra.hardware.util.AppsUninstalledChecker
import com.android.devicecontrol.addons.infra.status.api.location.INtpServerApi
import com.android.devicecontrol.addons.infra.status.factory.DeviceFactory
import com.android.devicecontrol.addons.infra.status.factory.UsbFactory
import com.android.devicecontrol.addons.infra.status.factory.apps.AppsFactory
import com.android.devicecontrol.addons.infra.status.factory.display.DisplayFactory
import com.android.devicecontrol.addons.infra.status.factory.location.LocationFactory
import com.android.devicecontrol.addons.infra.status.factory.network.NetworkFactory
import com.android.devicecontrol.addons.infra.status.factory.network.ethernet.EthernetFactory
import com.android.devicecontrol.addons.infra.status.factory.network.wireless.WirelessFactory
import com.android.devicecontrol.addons.infra.status.factory.process.ProcessesFactory
import com.android.devicecontrol.addons.infra.status.repository.apps.AppsRepository
import com.android.devicecontrol.addons.infra.status.repository.display.DisplayRepository
import com.android.devicecontrol.addons.infra.status.repository.location.LocationRepository
import com.android.devicecontrol.addons.infra.status.service.apps.AppService
import com.android.devicecontrol.addons.infra.status.service.apps.AppsService
import com.android.devicecontrol.addons.infra.status.service.apps.MediaService
import com.android.devicecontrol.addons.infra.status.service.apps.PermissionService
import com.android.devicecontrol.addons.infra.status.service.apps.UsageService
import com.android.devicecontrol.addons.infra.status.service.display.DisplayService
import com.android.devicecontrol.addons.infra.status.service.network.NetworkService
import com.android.devicecontrol.addons.infra.status.service.network.ethernet.EthernetService
import com.android.devicecontrol.addons.infra.status.service.network.wireless.WirelessService
import com.android.devicecontrol.addons.infra.status.service.process.ProcessService
import com.android.devicecontrol.addons.infra.status.service.process.ProcessesService
import com.android.devicecontrol.addons.infra.status.usecase.JsonStatusUseCase
import com.android.devicecontrol.addons.utils.extensions.usageStatsManager

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Every binding except the Device and apps repository singles is a factory, so each injection
 * builds a new instance and consumers never share state. Definitions are resolved lazily when
 * first requested, so their
 * order in this block does not matter. androidApplication() only works if an Android context was
 * supplied when Koin was started.
 */
val addonsModules = module {

    // Infra: Utils
    factory<IAppsUninstalledChecker> { AppsUninstalledChecker }
    // The application context is read once, when this factory runs, and the anonymous object keeps
    // it. getManager then evaluates the usageStatsManager extension on that context on every call,
    // not at construction.
    factory<IAppUsageStats> {
        val context = androidApplication()
        object : IAppUsageStats {
            override fun getManager() = context.usageStatsManager
        }
    }
    // Takes no dependencies, so each injection gets a new, independent DummyRepository.
    factory<IDummyRepository> { DummyRepository() }

    // Repositories
    // One database for the whole container: AppsDatabase.instance builds a new one on each call.
    single<IAppsRepository> { AppsRepository(AppsDatabase.instance(androidApplication())) }

    // Factories
    factory<IAppsFactory> { AppsFactory(androidApplication(), get(), get(), get()) }
    // PermissionService, UsageService and MediaService take no constructor arguments, so these
    // bindings pull nothing else from the container.
    factory<IPermissionService> { PermissionService() }
    factory<IUsageService> { UsageService() }
    // Both arguments are resolved by the parameter types of the AppService constructor.
    factory<IAppService> { AppService(get(), get()) }
    // A new MediaService is built on each injection, like the other apps-level services.
    factory<IMediaService> { MediaService() }

    // Services
    factory<IAppsService> { AppsService(get(), get(), get()) }

    /* ---------- Device Status ---------- */
    // Factories
    factory<IDeviceFactory> {
        // getOrNull yields null instead of throwing when no MacAddressUtil or SerialNumberUtil is
        // bound. This module binds neither, so unless another loaded module does, the anonymous
        // objects are passed, and they work only through the interfaces' own default members.
        DeviceFactory(
            androidApplication(),
            getOrNull<IDeviceFactory.MacAddressUtil>() ?: object : IDeviceFactory.MacAddressUtil {},
            getOrNull<IDeviceFactory.SerialNumberUtil>()
                ?: object : IDeviceFactory.SerialNumberUtil {}
        )
    }

    // Services
    factory<IDeviceService> {
        // Both properties are initialized when the object is built, so resolving IDeviceService
        // immediately resolves Device and IDeviceIdentification. If either is missing, resolution
        // throws at that point rather than on first property access.
        object : IDeviceService {
            /**
             * Device comes from the single declared below, so every IDeviceService instance
             * exposes the same Device object.
             */
            override val device = get<Device>()
            override val deviceIdentification = get<IDeviceIdentification>()
        }
    }
    // The binding is keyed by the declared return type of create(), so get<Device>() finds it only
    // if that type is Device. create() runs once, on the first request. The DeviceFactory built
    // for that call is not kept, and later requests reuse the first result, so device values read
    // at that moment are never refreshed.
    single { get<IDeviceFactory>().create() }

    // Infra: Utils
    factory<ISysClassReader> { object : ISysClassReader {} }

    /* ---------- Display Status ---------- */
    // Repositories
    factory<IDisplayRepository> { DisplayRepository(get(), get(), get()) }

    // Factories
    factory<IDisplayFactory> { DisplayFactory(androidApplication(), get()) }

    // Services
    factory<IDisplayService> { DisplayService(get()) }

    /* ---------- Location Status ---------- */
    // Infra: Utils
    factory<INtpServerApi> { object : INtpServerApi {} }

    // Repositories
    factory<ILocationRepository> { LocationRepository(get(), get()) }

    // Factories
    factory<ILocationFactory> { LocationFactory(get()) }

    // Services
    factory<ILocationService> { ILocationService.instance(get()) }

    /* ---------- Network Status ---------- */
    // Factories
    factory<IEthernetFactory> { EthernetFactory(androidApplication(), get()) }
    // Each injection builds a new EthernetService around whatever implementation its single
    // parameter type resolves to.
    factory<IEthernetService> { EthernetService(get()) }
    // Both NetworkFactory arguments are resolved by type. Because these are factories, they are
    // freshly created for this instance.
    factory<INetworkFactory> { NetworkFactory(get(), get()) }
    // A new NetworkService gets new instances of all three dependencies, so nothing built for one
    // network status request is reused by the next.
    factory<INetworkService> { NetworkService(get(), get(), get()) }
    // Like EthernetFactory, it takes the application context plus one further dependency resolved
    // by type.
    factory<IWirelessFactory> { WirelessFactory(androidApplication(), get()) }
    // WirelessService is created per injection around a single resolved dependency.
    factory<IWirelessService> { WirelessService(get()) }

    /* ---------- Processes Status ---------- */
    // Factories
    factory<IProcessesFactory> { ProcessesFactory(androidApplication()) }
    // ProcessesService receives two dependencies resolved by type, each newly built because both
    // are factory bindings.
    factory<IProcessesService> { ProcessesService(get(), get()) }
    // Takes no constructor arguments, so each resolution is independent of the rest of the graph.
    factory<IProcessService> { ProcessService() }

    /* ---------- USB Status ---------- */
    // Factories
    factory<IUsbFactory> { UsbFactory(androidApplication()) }

    // Services
    factory<IUsbService> { IUsbService.instance(get()) }

    /* ---------- JSON Status ---------- */
    factory<IJsonStatusUseCase> { JsonStatusUseCase(get(), get(), get(), get(), get(), get()) }

}
