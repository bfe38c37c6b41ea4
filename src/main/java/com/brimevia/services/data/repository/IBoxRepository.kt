package com.brimevia.services.data.repository

import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.Provision
import com.brimevia.services.newapiretrofit.models.AppConfigs
import com.brimevia.services.newapiretrofit.models.AppsUpdateData
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.Consent
import com.brimevia.services.newapiretrofit.models.DataPairing
import com.brimevia.services.newapiretrofit.models.Device
import com.brimevia.services.newapiretrofit.models.DeviceControlData
import com.brimevia.services.newapiretrofit.models.ErrorFailure
import com.brimevia.services.newapiretrofit.models.HelpAidl
import com.brimevia.services.newapiretrofit.models.Locked
import com.brimevia.services.newapiretrofit.models.Permissions
import com.brimevia.services.newapiretrofit.models.PushyData
import com.brimevia.services.newapiretrofit.models.RebootResponse
import com.brimevia.services.newapiretrofit.models.ReleaseData
import com.brimevia.services.newapiretrofit.models.RomRegister
import com.brimevia.services.newapiretrofit.models.RomResponse
import com.brimevia.services.newapiretrofit.models.SocketStatus
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.newapiretrofit.models.Uuid
import com.google.gson.JsonObject

/**
 * The device's calls to the back end. None throws: each failure comes back as RequestResult.Error.
 */
interface IBoxRepository {
    suspend fun getBootstrap(): RequestResult<ApiResponse<BootstrapData>>
    suspend fun getBootstrapWithDevice(): RequestResult<ApiResponse<BootstrapData>>
    suspend fun getDevice(): RequestResult<ApiResponse<Device>>
    suspend fun getPairing(): RequestResult<ApiResponse<DataPairing>>
    suspend fun putRelease(releaseData: ReleaseData): RequestResult<ApiResponse<ReleaseData>>
    suspend fun getLockStatus(): RequestResult<ApiResponse<Locked>>
    suspend fun putLockStatus(locked: Locked): RequestResult<ApiResponse<JsonObject>>
    suspend fun putStatus(status: Status): RequestResult<Unit>
    suspend fun getReboot(): RequestResult<ApiResponse<RebootResponse>>
    suspend fun registerRom(romRegister: RomRegister): RequestResult<ApiResponse<RomRegister>>
    suspend fun unregisterRom(): RequestResult<Unit>
    suspend fun putDeviceRomVersion(data: DeviceControlData): RequestResult<ApiResponse<JsonObject>>
    suspend fun putDeviceControlData(data: DeviceControlData): RequestResult<ApiResponse<JsonObject>>
    suspend fun getAppsToInstall(): RequestResult<ApiResponse<AppsUpdateData>>
    suspend fun getAppConfigurations(): RequestResult<ApiResponse<AppConfigs>>
    suspend fun setSocket(socketStatus: SocketStatus): RequestResult<ApiResponse<SocketStatus>>
    suspend fun putPushyData(pushyData: PushyData): RequestResult<ApiResponse<JsonObject>>
    suspend fun getPermissions(): RequestResult<ApiResponse<Permissions>>
    suspend fun getHelpAidlInfo(): RequestResult<HelpAidl>
    suspend fun setConsent(consent: Consent): RequestResult<ApiResponse<Consent>>
    suspend fun setUuid(uuid: Uuid): RequestResult<ApiResponse<Uuid>>
    suspend fun setProvisionId(provision: Provision): RequestResult<ApiResponse<Provision>>
    suspend fun selfProvision(provision: Provision): RequestResult<ApiResponse<JsonObject>>
    suspend fun getOTAUpdates(): RequestResult<ApiResponse<RomResponse>>
    suspend fun getRomByCascadeId(cascadeId: String): RequestResult<ApiResponse<RomResponse>>
    suspend fun sendInstallFailure(errorFailure: ErrorFailure): RequestResult<ApiResponse<JsonObject>>
    suspend fun sendOtaFailure(errorFailure: ErrorFailure): RequestResult<ApiResponse<JsonObject>>
    suspend fun sendPushFailure(errorFailure: ErrorFailure): RequestResult<ApiResponse<JsonObject>>
    suspend fun sendSocketFailure(errorFailure: ErrorFailure): RequestResult<ApiResponse<JsonObject>>
    suspend fun sendSpeedTestFailure(errorFailure: ErrorFailure): RequestResult<ApiResponse<JsonObject>>
}
