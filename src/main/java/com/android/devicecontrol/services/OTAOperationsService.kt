/*
 * Bound service that lets a separate OTA client app ask this app which ROM to install, fetch files
 * by id, read OTA settings, report its own failures and track a ROM across a reboot. The client
 * binds with the ACTION_OTA intent and gets binderOTA, which is the only entry point for all of
 * these calls. The two ROM lookups run a synchronous request on an IO coroutine. They answer the
 * client's callback once, with either the first ROM as Gson JSON or an error, and then stop the
 * service. registerRom is meant to come before a reboot and checkReboot after it; checkReboot
 * drops the registration once the server confirms the reboot or fails.
 */
package com.android.devicecontrol.services

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log

import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.errors.model.ErrorFailure
import com.android.devicecontrol.core.errors.model.ErrorOTAFailure
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.repository.IRepositoryResponse
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.repository.RepositoryRequests
import com.android.devicecontrol.utils.MaintenanceHelper
import com.android.devicecontrol.utils.Preferences
import com.android.devicecontrol.utils.Utils
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.model.ApiError
import com.brimevia.services.data.model.ApiErrorStatus
import com.brimevia.services.data.repository.ISyncRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.RebootResponse
import com.brimevia.services.newapiretrofit.models.Rom
import com.brimevia.services.newapiretrofit.models.RomRegister
import com.brimevia.services.newapiretrofit.models.RomResponse
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.PreferenceUtils
import com.brimevia.wbcotalibrary.aidl.IBundleCallbackResponse
import com.brimevia.wbcotalibrary.aidl.IBundleCallbackTest
import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * KoinComponent lets the two repository fields below be resolved from Koin through inject().
 */
class OTAOperationsService : Service(), KoinComponent {

    /**
     * Lazily resolved on first use; only getFile reads syncRepository, while the ROM lookups use
     * requests.
     */
    private val syncRepository: ISyncRepository by inject()
    private val requests: RepositoryRequests by inject()

    companion object {
        private const val TAG = "OTAOperationsService"
        // The bind intent must carry exactly this action, or onBind hands out no binder.
        private const val ACTION_OTA = "com.wbc.ACTION_OTA"
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binds with any other action, or with no action, get null, so that caller gets no binder.
        if (intent.action != null && intent.action == ACTION_OTA) {
            Log.i(TAG, "onBind action: ${intent.action}")
            return binderOTA
        }
        return null
    }

    /**
     * Each method runs on a binder thread of this process when the client calls it.
     */
    private val binderOTA = object : IWBCOTABundleService.Stub() {
        override fun checkOTAUpdate(iBundleCallbackTest: IBundleCallbackTest) {
            // The scope is not tied to the service, so this binder call returns before the request
            // finishes and the answer comes later through the callback.
            CoroutineScope(Dispatchers.IO).launch {
                try {

                    // Blocking request, which is why it runs on the IO dispatcher.
                    val result = requests.getOTAUpdatesSync()

                    when (result) {
                        is RequestResult.Success -> {
                            TAG.logI("Success device response: ${result.data}")
                            // A null payload passes this nullable cast, but a payload of another
                            // type throws ClassCastException, which the catch below turns into
                            // onOTAError.
                            val romResponse = result.data.data as RomResponse?
                            if (romResponse != null && romResponse.roms != null) {
                                val roms = (result.data.data as RomResponse?)?.roms ?: arrayListOf()
                                if (roms.isNotEmpty()) {
                                    // Only the first ROM is offered: a response listing three ROMs
                                    // returns roms[0] and ignores the rest.
                                    val rom = roms[0]
                                    // When blocked, the helper has already sent onOTAError, so
                                    // returning here avoids a second answer; finally still runs.
                                    if (isMaintenanceEnabledButInvalid(rom, iBundleCallbackTest)) return@launch
                                    val json = GsonInstance.getInstance().gson.toJson(rom)
                                    val bundle = Bundle()
                                    // The client reads the ROM back from this key.
                                    bundle.putString("JSON_RESPONSE", json)
                                    iBundleCallbackTest.onOTAResult(bundle)
                                    return@launch
                                }
                            }
                            // No ROM in the answer: the OTA app is told so.
                            iBundleCallbackTest.onOTAError("No ROM found", 0)
                        }

                        is RequestResult.Error -> {
                            ErrorWithApiErrorData(result.error, "checkOTAUpdate", TAG).logError()
                            // The whole error object is put into the message through string
                            // templating, whereas the cascade lookup uses only its message.
                            iBundleCallbackTest.onOTAError("Error checking OTA: ${result.error}", 0)
                        }
                    }
                } catch (e: Exception) {
                    // This catches any failure from the request, the cast or the callbacks, not
                    // only RemoteException.
                    Log.e(TAG, "RemoteException in checkOTAUpdate", e)
                    // A RemoteException means the OTA app has gone: nothing waits for the error.
                    if (e !is RemoteException) iBundleCallbackTest.onOTAError("Error checking OTA: ${e.message}", 0)
                    e.printStackTrace()

                } finally {
                    Log.i(TAG, "checkOTAUpdate finally block, stopping service.")
                    // Runs on every path once the coroutine has started: success, blocked ROM, no
                    // ROM, error or exception.
                    this@OTAOperationsService.stopSelf()
                }
            }
        }

        // Reports an error to the callback and returns true when a maintenance window blocks the update.
        @Throws(RemoteException::class)
        fun isMaintenanceEnabledButInvalid(
            found: Rom?,
            iBundleCallbackTest: IBundleCallbackTest
        ): Boolean {
            // Rule one: the ROM asks for maintenance itself and the current time is outside its
            // window. For example, maintenanceStatus true with the window closed gives an error
            // and true.
            if (found != null && found.maintenanceStatus && !MaintenanceHelper.isInMaintenanceWindow(found)) {
                Log.i(TAG, "Rom maintenance is enabled but not in the maintenance window.")
                iBundleCallbackTest.onOTAError("Rom maintenance is enabled but not in the maintenance window.", 0)
                return true
            }

            // Rule two covers only ROMs without their own maintenance flag. The device profile
            // window blocks them when it is enabled, includes forced OTA and is closed now. For
            // example, maintenanceStatus false, profile enabled, isIncludeOTAForce true and the
            // window closed gives an error.
            val deviceProfileMaintenanceInfo = MaintenanceHelper.getDeviceProfileMaintenanceInfo()
            if (found != null && !found.maintenanceStatus && deviceProfileMaintenanceInfo != null
                && deviceProfileMaintenanceInfo.isEnabled && deviceProfileMaintenanceInfo.isIncludeOTAForce
                && !MaintenanceHelper.isInMaintenanceWindow(deviceProfileMaintenanceInfo)
            ) {
                Log.i(TAG, "Device profile maintenance is enabled but not in maintenance window.")
                iBundleCallbackTest.onOTAError("Rom maintenance is enabled in device profile but not in the maintenance window.", 0)
                return true
            }
            // A null ROM, or one that neither rule blocks, may be installed.
            return false
        }

        override fun getOTAByCascadeId(
            cascadeId: String?,
            iBundleCallbackTest: IBundleCallbackTest
        ) {
            // The allow_bindings preference gates this call. A refusal is answered at once on the
            // binder thread, before any coroutine starts.
            val allowOperation = PreferenceUtils.getBoolean(DeviceControl.getInstance(), "allow_bindings")
            Log.i(TAG, "Can check ROM by cascade id : $allowOperation")
            if (!allowOperation) {
                iBundleCallbackTest.onOTAError("Operation not allowed", 0)
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A null cascadeId becomes an empty string, so the request is still sent.
                    val result = requests.getRomByCascadeIdSync(cascadeId.orEmpty())
                    when (result) {
                        is RequestResult.Success -> {
                            TAG.logI("Success device response: ${result.data}")
                            val romResponse = result.data.data as RomResponse?
                            if (romResponse != null && romResponse.roms != null) {
                                val roms = (result.data.data as RomResponse?)?.roms ?: arrayListOf()
                                if (roms.isNotEmpty()) {
                                    // As in checkOTAUpdate, only the first ROM found is checked
                                    // and returned.
                                    val rom = roms[0]
                                    Log.i(TAG, "Found cascade rom: $rom")
                                    if (isMaintenanceEnabledButInvalid(rom, iBundleCallbackTest)) return@launch
                                    val json = GsonInstance.getInstance().gson.toJson(rom)
                                    val bundle = Bundle()
                                    bundle.putString("JSON_RESPONSE", json)
                                    iBundleCallbackTest.onOTAResult(bundle)
                                    return@launch
                                }
                            }
                            // No ROM in the answer: the OTA app is told so.
                            iBundleCallbackTest.onOTAError("No ROM found", 0)
                        }

                        is RequestResult.Error -> {
                            ErrorWithApiErrorData(result.error, "getOTAByCascadeId", TAG).logError()
                            // Only the error's message reaches the client, always with code 0.
                            iBundleCallbackTest.onOTAError(
                                "Error checking OTA: ${result.error.message}",
                                0
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "RemoteException in checkOTAUpdate", e)
                    // A RemoteException means the OTA app has gone: nothing waits for the error.
                    if (e !is RemoteException) iBundleCallbackTest.onOTAError("Error checking OTA: ${e.message}", 0)
                    e.printStackTrace()

                } finally {
                    Log.i(TAG, "checkOTAUpdate finally block, stopping service.")
                    this@OTAOperationsService.stopSelf()
                }
            }
        }

        // Checks run in order: a null callback ends the call silently since nobody can be
        // answered, then permission gives 401, then a missing network gives the server internal
        // error code.
        override fun getFile(fileId: String, iBundleCallbackResponse: IBundleCallbackResponse?) {
            val allowOperation = PreferenceUtils.getBoolean(DeviceControl.getInstance(), "allow_bindings")
            Log.i(TAG, "Can getFile: allowOperation=$allowOperation | fileId=$fileId")

            if (iBundleCallbackResponse == null) {
                Log.i(TAG, "getFile: iBundleCallbackResponse == null")
                return
            }
            if (!allowOperation) {
                iBundleCallbackResponse.onError("Operation not allowed", 401)
                return
            }
            if (!Utils.isNetworkAvailableAndConnected()) {
                Log.i(TAG, "No network connection.")
                iBundleCallbackResponse.onError(
                    "No network connection.",
                    ApiErrorStatus.HTTP_SERVER_INTERNAL_ERROR.code
                )
                return
            }
            // Unlike the ROM lookups, this path does not call stopSelf.
            CoroutineScope(Dispatchers.IO).launch {
                val result = syncRepository.file(fileId)
                when (result) {
                    is RequestResult.Success -> {
                        // Whatever payload the repository returns is serialised as is under
                        // JSON_FILE_RESPONSE.
                        val json = GsonInstance.getInstance().gson.toJson(result.data.data)
                        val bundle = Bundle()
                        bundle.putString("JSON_FILE_RESPONSE", json)
                        try {
                            iBundleCallbackResponse.onSuccessResult(bundle)
                        } catch (e: RemoteException) {
                            // The client has gone: nothing waits for the file.
                            Log.e(TAG, "getFile: client gone", e)
                        }
                    }

                    is RequestResult.Error -> {
                        ErrorWithApiErrorData(result.error, "getFile", TAG).logError()
                        try {
                            // Every repository error reaches the client with code 401, whatever
                            // its real cause.
                            iBundleCallbackResponse.onError(
                                result.error.message,
                                401
                            )
                        } catch (e: RemoteException) {
                            Log.e(TAG, "getFile: client gone", e)
                        }
                    }
                }


            }
        }

        // Runs synchronously on the binder thread, reading the bootstrap stored on the device
        // rather than calling the network.
        override fun getConfigurations(cb: IResponseConfigsCallback) {
            val repository = Repository.getInstance()
            val bootstrapData = repository.loadOfflineBootstrap()
            if (bootstrapData != null && bootstrapData.configs != null) {
                val configs = bootstrapData.configs!!
                val ota = configs.ota
                Log.i(
                    TAG,
                    "Ota configurations: enabled: ${ota.enabled} interval: ${ota.interval} allowLocal: ${ota.isAllowLocal}"
                )
                cb.onConfigsResult(ota.enabled, ota.interval, ota.isAllowLocal)
            } else {
                // With no bootstrap or no configs, the client is told OTA is disabled, with
                // interval 0 and local install not allowed.
                cb.onConfigsResult(false, 0, false)
            }
        }

        // Fire-and-forget: the client's report is only logged here and nothing is sent back.
        override fun submitErrorinfo(errorCode: Int, errorInfo: String?) {
            // A null description is replaced so the logged error always has text.
            val safeInfo = errorInfo ?: "No additional error info provided"
            ErrorOTAFailure(
                ErrorFailure.ErrorFailureCode.Unknown(errorCode),
                safeInfo,
                "submitErrorInfo",
                TAG
            ).logError()
        }

        override fun registerRom(romNumber: String?, packagePath: String?) {
            Log.i(TAG, "Registering rom before reboot: $romNumber  path: $packagePath")
            // Either value may be null; both are passed to the repository as given.
            val romRegister = RomRegister().apply {
                this.packagePath = packagePath
                this.romNumber = romNumber
            }
            Repository.getInstance().registerRom(romRegister)
        }

        override fun checkReboot() {
            Log.i(TAG, "checkReboot Thread: ${Thread.currentThread().name}")
            // Skipped entirely when handshake_from_boot is true; a missing preference counts as
            // false, so the check runs.
            if (!Preferences.getBooleanPreference("handshake_from_boot", false)) {
                Log.i(TAG, "Checking reboot after an ota installation...")
                Repository.getInstance().checkReboot(object : IRepositoryResponse {
                    override fun onSuccess(response: Any?) {
                        // A null response, or one with an empty ROM number or package path, leaves
                        // the registration in place.
                        val rebootResponse = response as RebootResponse?
                        if (rebootResponse != null &&
                            !TextUtils.isEmpty(rebootResponse.romNumber) &&
                            !TextUtils.isEmpty(rebootResponse.packagePath)) {
                            Log.i(TAG, "Reboot checked success, unregistering rom... ")
                            Repository.getInstance().unregisterRom()
                        }
                    }

                    // On error the registration is dropped anyway, so a failed check does not keep
                    // it for the next call.
                    override fun onError(error: ApiError?) {
                        Log.e(TAG, "An error occurred, unregistering rom... ")
                        Repository.getInstance().unregisterRom()
                    }

                })
            }
        }
    }

}
