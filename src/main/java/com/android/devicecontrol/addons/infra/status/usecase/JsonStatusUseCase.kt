package com.android.devicecontrol.addons.infra.status.usecase

import com.android.devicecontrol.addons.domain.status.model.apps.Media
import com.android.devicecontrol.addons.domain.status.service.apps.IAppsService
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceService
import com.android.devicecontrol.addons.domain.status.service.display.IDisplayService
import com.android.devicecontrol.addons.domain.status.service.location.ILocationService
import com.android.devicecontrol.addons.domain.status.service.network.INetworkService
import com.android.devicecontrol.addons.domain.status.service.process.IProcessesService
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.android.devicecontrol.addons.utils.extensions.logE
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * The sections are read at the same time, off the caller's thread: they read files, databases and
 * system services. The result is also kept at IStatusReportUseCase.statusJsonPath, where the
 * status report takes it from.
 */
class JsonStatusUseCase(
    private val appsService: IAppsService,
    private val deviceService: IDeviceService,
    private val displayService: IDisplayService,
    private val locationService: ILocationService,
    private val networkService: INetworkService,
    private val processesService: IProcessesService,
) : IJsonStatusUseCase {

    override suspend fun execute(media: Media?): JsonObject = withContext(Dispatchers.IO) {
        val apps = async { appsService.getJson(media) }
        val display = async { displayService.getJson() }
        val location = async { locationService.getJson() }
        val network = async { networkService.getJson() }
        val processes = async { processesService.getJson() }

        val status = buildJsonObject {
            put("apps", apps.await())
            put("display", display.await())
            put("identification", identification())
            put("location", location.await() ?: JsonNull)
            put("network", network.await())
            put("processes", processes.await())
        }
        keep(status)
        status
    }

    private fun identification(): JsonObject {
        val device = deviceService.device
        val identification = deviceService.deviceIdentification
        return buildJsonObject {
            put("android_version", device.androidVersion)
            put("build_number", device.buildNumber)
            put("device_name", device.deviceName)
            put("device_online_check_interval", identification.deviceOnlineCheckInterval)
            put("device_online_first_time", identification.deviceOnlineFirstTime)
            put("device_online_last_time", identification.deviceOnlineLastTime)
            put("device_profile", identification.deviceProfile)
            put("google_account", device.googleAccount)
            put("kernel_version", device.kernelVersion)
            putJsonObject("mac_addresses") {
                device.macAddresses.forEach { (interfaceName, macAddress) -> put(interfaceName, macAddress) }
            }
            put("model", device.model)
            put("serial_number", device.serialNumber)
            put("session", identification.session)
        }
    }

    /** A status that cannot be kept is still returned; the next one replaces the file. */
    private fun keep(status: JsonObject) {
        runCatching { File(IStatusReportUseCase.statusJsonPath).writeText(status.toString()) }
            .onFailure { IJsonStatusUseCase.TAG.logE("Status not kept", it) }
    }
}
