/*
 * Koin module that binds addon interfaces to implementations, all declared as factories, so each
 * lookup builds a new instance. The device identification object resolves the auth repository and
 * the stored device on every property read. Its answers therefore follow the current DAO row and
 * tokens, not a snapshot. The status report use case is assembled from other bindings, and its bug
 * tracker is optional.
 */
package com.android.devicecontrol.di

import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.domain.hardware.util.IHdmiPlugged
import com.android.devicecontrol.addons.domain.hardware.util.ILogs
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceIdentification
import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.android.devicecontrol.addons.infra.status.usecase.StatusReportUseCase
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.hardware.OutputModeManager
import com.brimevia.services.data.local.DeviceDao
import com.brimevia.services.data.repository.IAuthRepository
import com.brimevia.services.newapiretrofit.models.Device
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Returned unchanged by getDeviceOnlineCheckInterval.
 */
const val DEVICE_ONLINE_CHECK_INTERVAL = 12

val addonsModule: Module = module {
    factory<IDeviceIdentification> {
        object : IDeviceIdentification {
            private val authRepository: IAuthRepository get() = get()
            /**
             * getDevice() is called again on each access, and a null device makes both push-ID
             * timestamps null.
             */
            private val device: Device? get() = get<DeviceDao>().getDevice()

            override fun getDeviceOnlineCheckInterval(): Int = DEVICE_ONLINE_CHECK_INTERVAL

            override fun getDeviceOnlineLastTime(): String? = device?.pushIdUpdatedAt

            override fun getDeviceOnlineFirstTime(): String? = device?.pushIdCreatedAt

            /**
             * The safe-call makes this null whenever getJwtAccessToken or getHandshake returns
             * null.
             */
            override fun getDeviceProfile(): String? = authRepository.getJwtAccessToken()?.deviceProfile

            override fun getSession(): String? = authRepository.getHandshake()?.id
        }
    }

    factory<IHdmiPlugged> {
        // Each lookup returns the receiver held by the DeviceControl singleton, not a new
        // receiver.
        DeviceControl.getInstance().hdmiPluggedReceiver
    }

    factory<ILogs> {
        // The IAndroidSystem binding is returned as ILogs, which compiles only because
        // IAndroidSystem is a subtype of ILogs.
        get<IAndroidSystem<*>>()
    }

    factory<IOutputModeManager> {
        OutputModeManager(androidApplication())
    }

    factory<IStatusReportUseCase> {
        StatusReportUseCase(
            bugTracker = getOrNull(),
            device = get(),
            dummyRepository = get(),
            logs = get(),
            smartLogsRepository = get(),
        )
    }
}
