package com.brimevia.services.data.repository

import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.data.local.DeviceDao
import com.brimevia.services.data.local.StatusDao
import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.brimevia.services.network.request
import com.brimevia.services.newapiretrofit.Provision
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.ErrorFailure
import com.brimevia.services.newapiretrofit.models.Locked
import com.brimevia.services.newapiretrofit.models.ReleaseData
import com.brimevia.services.newapiretrofit.models.RomRegister
import com.brimevia.services.newapiretrofit.models.SocketStatus
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.newapiretrofit.models.Consent
import com.brimevia.services.newapiretrofit.models.DeviceControlData
import com.brimevia.services.newapiretrofit.models.PushyData
import com.brimevia.services.newapiretrofit.models.Uuid
import com.brimevia.services.utils.DataPreferences
import java.io.IOException

/**
 * IBoxRepository over BoxApi. A fetched bootstrap is cached under PREF_BOOTSTRAP and its device in
 * DeviceDao; when the back end cannot be reached (IOException), the bootstrap calls answer with
 * that cache if there is one. Each status sent is first kept in StatusDao.
 */
class BoxRepository(
    private val boxApi: BoxApi,
    private val preferences: DataPreferences,
    private val deviceDao: DeviceDao,
    private val statusDao: StatusDao,
) : IBoxRepository {

    override suspend fun getBootstrap() = bootstrap(withDevice = false)

    override suspend fun getBootstrapWithDevice() = bootstrap(withDevice = true)

    private suspend fun bootstrap(withDevice: Boolean): RequestResult<ApiResponse<BootstrapData>> {
        val result = request { boxApi.getBootstrap(withDevice) }
        if (result is RequestResult.Success) {
            result.data.data?.let { bootstrap ->
                preferences.put(DataPreferences.Key.PREF_BOOTSTRAP, bootstrap)
                bootstrap.device?.let { request { deviceDao.setDevice(it) } }
            }
            return result
        }
        val cached = preferences.getObject<BootstrapData>(DataPreferences.Key.PREF_BOOTSTRAP)
        return if ((result as RequestResult.Error).error is IOException && cached != null) {
            RequestResult.Success(ApiResponse(data = cached, error = null))
        } else {
            result
        }
    }

    override suspend fun getDevice() = request {
        boxApi.getDevice().also { response -> response.data?.let { deviceDao.setDevice(it) } }
    }

    override suspend fun getPairing() = request { boxApi.getPairing() }

    override suspend fun putRelease(releaseData: ReleaseData) = request { boxApi.putRelease(releaseData) }

    override suspend fun getLockStatus() = request { boxApi.getLockStatus() }

    override suspend fun putLockStatus(locked: Locked) = request { boxApi.putLockStatus(locked) }

    override suspend fun putStatus(status: Status) = request {
        statusDao.setStatus(status)
        boxApi.putStatus(status)
    }

    override suspend fun getReboot() = request { boxApi.getReboot() }

    override suspend fun registerRom(romRegister: RomRegister) = request { boxApi.registerRom(romRegister) }

    override suspend fun unregisterRom() = request { boxApi.unregisterRom() }

    override suspend fun putDeviceRomVersion(data: DeviceControlData) = request { boxApi.putDeviceRomVersion(data) }

    override suspend fun putDeviceControlData(data: DeviceControlData) = request { boxApi.putDeviceControlData(data) }

    override suspend fun getAppsToInstall() = request { boxApi.getAppsToInstall() }

    override suspend fun getAppConfigurations() = request { boxApi.getAppConfigurations() }

    override suspend fun setSocket(socketStatus: SocketStatus) = request { boxApi.setSocket(socketStatus) }

    override suspend fun putPushyData(pushyData: PushyData) = request { boxApi.putPushyData(pushyData) }

    override suspend fun getPermissions() = request { boxApi.getPermissions() }

    override suspend fun getHelpAidlInfo() = request { boxApi.getHelpAidlInfo() }

    override suspend fun setConsent(consent: Consent) = request { boxApi.setConsent(consent) }

    override suspend fun setUuid(uuid: Uuid) = request { boxApi.setUuid(uuid) }

    override suspend fun setProvisionId(provision: Provision) = request { boxApi.setProvisionId(provision) }

    override suspend fun selfProvision(provision: Provision) = request { boxApi.selfProvision(provision) }

    override suspend fun getOTAUpdates() = request { boxApi.getOTAUpdates() }

    override suspend fun getRomByCascadeId(cascadeId: String) = request { boxApi.getRomByCascadeId(cascadeId) }

    override suspend fun sendInstallFailure(errorFailure: ErrorFailure) = sendFailure("install", errorFailure)

    override suspend fun sendOtaFailure(errorFailure: ErrorFailure) = sendFailure("ota", errorFailure)

    override suspend fun sendPushFailure(errorFailure: ErrorFailure) = sendFailure("push", errorFailure)

    override suspend fun sendSocketFailure(errorFailure: ErrorFailure) = sendFailure("socket", errorFailure)

    override suspend fun sendSpeedTestFailure(errorFailure: ErrorFailure) = sendFailure("speedtest", errorFailure)

    private suspend fun sendFailure(type: String, errorFailure: ErrorFailure) =
        request { boxApi.sendFailure(type, errorFailure) }
}
