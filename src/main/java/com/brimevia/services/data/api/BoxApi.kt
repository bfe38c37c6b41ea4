package com.brimevia.services.data.api

import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.data.model.auth.Handshake
import com.brimevia.services.data.model.auth.HandshakeRequest
import com.brimevia.services.data.model.notification.Notification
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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The device API of the back end, relative to R.string.box_services_url. Every answer but
 * getHelpAidlInfo and refreshPostPolicy is an ApiResponse envelope; an HTTP error answer carries
 * an ApiResponse<ApiErrorData>. All calls but ping and handshake carry the session's bearer token.
 */
interface BoxApi {

    @Headers("$NO_AUTHENTICATION: true")
    @GET("ping")
    fun ping(): Call<ResponseBody>

    @Headers("$NO_AUTHENTICATION: true")
    @POST("device/handshake")
    fun handshake(@Body request: HandshakeRequest): Call<ApiResponse<Handshake>>

    /**
     * withDevice asks for the device record in the answer as well.
     */
    @GET("device/bootstrap")
    suspend fun getBootstrap(@Query("withDevice") withDevice: Boolean): ApiResponse<BootstrapData>

    @GET("device")
    suspend fun getDevice(): ApiResponse<Device>

    @GET("device/pairing")
    suspend fun getPairing(): ApiResponse<DataPairing>

    @PUT("device/release")
    suspend fun putRelease(@Body releaseData: ReleaseData): ApiResponse<ReleaseData>

    @GET("device/lock")
    suspend fun getLockStatus(): ApiResponse<Locked>

    @PUT("device/lock")
    suspend fun putLockStatus(@Body locked: Locked): ApiResponse<JsonObject>

    @PUT("device/status")
    suspend fun putStatus(@Body status: Status)

    @GET("device/reboot")
    suspend fun getReboot(): ApiResponse<RebootResponse>

    @POST("device/rom")
    suspend fun registerRom(@Body romRegister: RomRegister): ApiResponse<RomRegister>

    @DELETE("device/rom")
    suspend fun unregisterRom()

    @PUT("device/rom/version")
    suspend fun putDeviceRomVersion(@Body data: DeviceControlData): ApiResponse<JsonObject>

    @PUT("device/app")
    suspend fun putDeviceControlData(@Body data: DeviceControlData): ApiResponse<JsonObject>

    @GET("device/apps")
    suspend fun getAppsToInstall(): ApiResponse<AppsUpdateData>

    @GET("device/apps/configurations")
    suspend fun getAppConfigurations(): ApiResponse<AppConfigs>

    @PUT("device/socket")
    suspend fun setSocket(@Body socketStatus: SocketStatus): ApiResponse<SocketStatus>

    @PUT("device/push")
    suspend fun putPushyData(@Body pushyData: PushyData): ApiResponse<JsonObject>

    @GET("device/permissions")
    suspend fun getPermissions(): ApiResponse<Permissions>

    @GET("device/help")
    suspend fun getHelpAidlInfo(): HelpAidl

    @PUT("device/consent")
    suspend fun setConsent(@Body consent: Consent): ApiResponse<Consent>

    @PUT("device/uuid")
    suspend fun setUuid(@Body uuid: Uuid): ApiResponse<Uuid>

    @PUT("device/provision")
    suspend fun setProvisionId(@Body provision: Provision): ApiResponse<Provision>

    @POST("device/provision")
    suspend fun selfProvision(@Body provision: Provision): ApiResponse<JsonObject>

    /**
     * type names the failure: install, ota, push, socket or speedtest.
     */
    @POST("device/failures/{type}")
    suspend fun sendFailure(@Path("type") type: String, @Body errorFailure: ErrorFailure): ApiResponse<JsonObject>

    @GET("device/notifications")
    suspend fun getNotifications(): ApiResponse<List<Notification>>

    @GET("roms")
    suspend fun getOTAUpdates(): ApiResponse<RomResponse>

    @GET("roms/{cascadeId}")
    suspend fun getRomByCascadeId(@Path("cascadeId") cascadeId: String): ApiResponse<RomResponse>

    @GET("files/{fileId}")
    suspend fun getFile(@Path("fileId") fileId: String): ApiResponse<JsonElement>

    /**
     * url is the full address of the smart-logs policy endpoint (R.string.smartlogs_url + "policy").
     */
    @POST
    suspend fun refreshPostPolicy(@Url url: String): ResponseBody

    companion object {
        /**
         * Marks the calls made before a session exists; the interceptor drops the header.
         */
        const val NO_AUTHENTICATION = "No-Authentication"
    }
}
