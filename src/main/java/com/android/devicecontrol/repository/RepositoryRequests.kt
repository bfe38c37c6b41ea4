/*
 * Turns each call on the injected box repository into a callback-style request for callers that do
 * not use coroutines. Each callback method hands its work to launchIO, waits there for the
 * repository's RequestResult, and branches on it. On Success the payload goes to the caller's
 * callback. On Error the failure is wrapped in ErrorWithApiErrorData, labelled with the method and
 * class name, logged, and then passed on as API error data or as a code-and-title pair. A few
 * suspend methods skip this step and return the repository's RequestResult unchanged, and the only
 * state the class keeps is the injected repository.
 */
package com.android.devicecontrol.repository

import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.utils.extension.logError
import com.google.gson.JsonObject
import com.brimevia.services.data.model.ApiErrorData
import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.Provision
import com.brimevia.services.newapiretrofit.models.AppConfigs
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.Consent
import com.brimevia.services.newapiretrofit.models.DataPairing
import com.brimevia.services.newapiretrofit.models.Device
import com.brimevia.services.newapiretrofit.models.ErrorFailure
import com.brimevia.services.newapiretrofit.models.HelpAidl
import com.brimevia.services.newapiretrofit.models.Locked
import com.brimevia.services.newapiretrofit.models.Permissions
import com.brimevia.services.newapiretrofit.models.RebootResponse
import com.brimevia.services.newapiretrofit.models.ReleaseData
import com.brimevia.services.newapiretrofit.models.RomRegister
import com.brimevia.services.newapiretrofit.models.RomResponse
import com.brimevia.services.newapiretrofit.models.SocketStatus
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.newapiretrofit.models.Uuid
import com.brimevia.services.utils.JavaFunction1
import com.brimevia.services.utils.JavaFunction2
import com.brimevia.services.utils.extensions.launchIO
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementing KoinComponent is what allows the inject delegate below to resolve dependencies
 * without any constructor parameters, so the class can be created with a plain no-argument call.
 */
class RepositoryRequests : KoinComponent {

    /**
     * Koin's inject is a lazy delegate, so IBoxRepository is looked up on first use rather than at
     * construction. Koin must therefore have a binding for it before any request method runs, or
     * that first request fails while resolving it.
     */
    private val boxRepository by inject<IBoxRepository>()

    /**
     * Fetches bootstrap data. On success the callback gets the inner data field of the returned
     * payload, not the wrapper object itself.
     */
    fun getBootstrap(callback: IRepositoryRequests<BootstrapData>) {
        // Both the repository call and the callback run inside the block given to launchIO, so the
        // callback fires from there and not before this method returns to the caller's code path.
        launchIO {
            when (val result = boxRepository.getBootstrap()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    // The two strings are labels passed with the raw error: the request name and
                    // the class name. Each method here passes its own name, so logs can tell which
                    // request failed.
                    val error = ErrorWithApiErrorData(
                        result.error, "getBootstrap", "RepositoryRequests"
                    )
                    // Logging happens before the callback, so the failure is recorded even if the
                    // callback's own handling throws.
                    error.logError()
                    // The callback receives the envelope from ErrorWithApiErrorData rather than
                    // the raw result.error. That matches the ApiResponse<ApiErrorData?> type that
                    // IRepositoryRequests.onError expects.
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Same flow as getBootstrap, but it calls the repository's device-aware bootstrap endpoint.
     * The callback type is identical, so an implementation written for one request can serve the
     * other.
     */
    fun getBootstrapWithDevice(callback: IRepositoryRequests<BootstrapData>) {
        launchIO {
            when (val result = boxRepository.getBootstrapWithDevice()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getBootstrapWithDevice", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Fetches pairing data and unwraps the inner data field for the callback, the same way
     * getBootstrap does.
     */
    fun getPairing(callback: IRepositoryRequests<DataPairing>) {
        launchIO {
            when (val result = boxRepository.getPairing()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getPairing", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends the given ReleaseData and passes back the ReleaseData that comes out of the response.
     * That value is not the argument that was sent, so callers should use it rather than their own
     * copy.
     */
    fun putRelease(data: ReleaseData, callback: IRepositoryRequests<ReleaseData>) {
        launchIO {
            when (val result = boxRepository.putRelease(data)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "putRelease", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Reads the lock state. The result is delivered as a Locked object taken from the response's
     * inner data field.
     */
    fun getLockStatus(callback: IRepositoryRequests<Locked>) {
        launchIO {
            when (val result = boxRepository.getLockStatus()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getLockStatus", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Callback overload of putStatus. On success only Unit is delivered, and any body in the
     * response is dropped.
     */
    fun putStatus(status: Status, callback: IRepositoryRequests<Unit>) {
        launchIO {
            when (val result = boxRepository.putStatus(status)) {
                is RequestResult.Success -> {
                    callback.onSuccess(Unit)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "putStatus", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Suspend overload for coroutine callers. It returns the repository's RequestResult exactly as
     * received, with no ErrorWithApiErrorData wrapping and no logging. Callers must branch on
     * Success and Error themselves.
     */
    suspend fun putStatus(status: Status): RequestResult<Unit> {
        return boxRepository.putStatus(status)
    }

    /**
     * Requests reboot information. The callback gets the RebootResponse from the response's inner
     * data field.
     */
    fun getReboot(callback: IRepositoryRequests<RebootResponse>) {
        launchIO {
            when (val result = boxRepository.getReboot()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getReboot", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Registers the given RomRegister. The callback receives the RomRegister read back from the
     * response, not the argument that was passed in.
     */
    fun registerRom(romRegister: RomRegister, callback: IRepositoryRequests<RomRegister>) {
        launchIO {
            when (val result = boxRepository.registerRom(romRegister)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "registerRom", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Takes no input and, like the callback putStatus, reports success as Unit without reading any
     * response payload.
     */
    fun unregisterRom(callback: IRepositoryRequests<Unit>) {
        launchIO {
            when (val result = boxRepository.unregisterRom()) {
                is RequestResult.Success -> {
                    callback.onSuccess(Unit)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "unregisterRom", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Fetches the app configuration. The callback gets the AppConfigs taken from the inner data
     * field.
     */
    fun getAppConfigurations(callback: IRepositoryRequests<AppConfigs>) {
        launchIO {
            when (val result = boxRepository.getAppConfigurations()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getAppConfigurations", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends a SocketStatus and delivers the SocketStatus returned in the response's inner data
     * field.
     */
    fun setSocket(socketStatus: SocketStatus, callback: IRepositoryRequests<SocketStatus>) {
        launchIO {
            when (val result = boxRepository.setSocket(socketStatus)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "setSocket", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Unlike the interface-based methods, this one reports through two Java function objects.
     * onError is the first parameter and receives an Int and a String in place of the ApiErrorData
     * envelope.
     */
    fun getDevice(
        onError: JavaFunction2<Int, String>,
        onSuccess: JavaFunction1<Device>
    ) {
        launchIO {
            when (val result = boxRepository.getDevice()) {
                is RequestResult.Success -> {
                    onSuccess.invoke(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getDevice", "RepositoryRequests"
                    )
                    error.logError()
                    // getCodeAndTitle yields a pair. Its first element goes to onError as the Int
                    // code and its second as the String title, in that order.
                    val codeAndTitle = error.getCodeAndTitle()
                    onError.invoke(
                        codeAndTitle.first,
                        codeAndTitle.second
                    )
                }
            }
        }
    }

    /**
     * Same two-function reporting style as getDevice, but the Provision argument comes last, after
     * both handlers.
     */
    fun selfProvision(
        onError: JavaFunction2<Int, String>,
        onSuccess: JavaFunction1<String>,
        provision: Provision
    ) {
        launchIO {
            when (val result = boxRepository.selfProvision(provision)) {
                is RequestResult.Success -> {
                    // The success value is the string form of the whole result.data object, not an
                    // inner field. What the caller sees is therefore whatever that type's toString
                    // produces.
                    onSuccess.invoke(result.data.toString())
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "selfProvision",
                        "RepositoryRequests"
                    )
                    error.logError()
                    val codeAndTitle = error.getCodeAndTitle()
                    onError.invoke(
                        codeAndTitle.first,
                        codeAndTitle.second
                    )
                }
            }
        }
    }

    /**
     * Fetches permissions. The Permissions object comes from the inner data field and errors
     * follow the standard logged path.
     */
    fun getPermissions(callback: IRepositoryRequests<Permissions>) {
        launchIO {
            when (val result = boxRepository.getPermissions()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "getPermissions",
                        "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Here result.data is passed directly, with no second .data. The repository's success payload
     * for this request is itself the HelpAidl value, not a wrapper around it.
     */
    fun getHelpAidlInfo(callback: IRepositoryRequests<HelpAidl>) {
        launchIO {
            when (val result = boxRepository.getHelpAidlInfo()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "getHelpAidlInfo",
                        "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends the Locked state and delivers the response's inner data as an untyped JsonObject. The
     * callback must read any fields it needs by name.
     */
    fun putLockStatus(locked: Locked, callback: IRepositoryRequests<JsonObject>) {
        launchIO {
            when (val result = boxRepository.putLockStatus(locked)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "putLockStatus",
                        "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Reports an installation failure described by ErrorFailure. The server's reply arrives as a
     * JsonObject, and failures are logged like every other request.
     */
    fun sendInstallFailure(errorFailure: ErrorFailure, callback: IRepositoryRequests<JsonObject>) {
        launchIO {
            when (val result = boxRepository.sendInstallFailure(errorFailure)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }
                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "sendInstallFailure",
                        "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends the Consent and delivers the Consent read back from the response's inner data field.
     */
    fun setConsent(consent: Consent, callback: IRepositoryRequests<Consent>) {
        launchIO {
            when (val result = boxRepository.setConsent(consent)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }

                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error,
                        "setConsent",
                        "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends the Uuid and delivers the Uuid from the response's inner data field.
     */
    fun setUuid(uuid: Uuid, callback: IRepositoryRequests<Uuid>) {
        launchIO {
            when (val result = boxRepository.setUuid(uuid)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }

                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "setUuid", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Sends the Provision and delivers the Provision from the response. This typed callback path
     * differs from selfProvision, which passes a String.
     */
    fun setProvisionId(provision: Provision, callback: IRepositoryRequests<Provision>) {
        launchIO {
            when (val result = boxRepository.setProvisionId(provision)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }

                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "setProvisionId", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * The cascadeId string reaches the repository untouched. An empty or malformed id is not
     * checked here, and any rejection arrives through onError.
     */
    fun getRomByCascadeId(cascadeId: String, callback: IRepositoryRequests<RomResponse>) {
        launchIO {
            when (val result = boxRepository.getRomByCascadeId(cascadeId)) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }

                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getRomByCascadeId", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Coroutine counterpart of getRomByCascadeId. It returns the full ApiResponse<RomResponse>
     * wrapper inside RequestResult, so callers must unwrap .data themselves, and errors are
     * neither wrapped nor logged.
     */
    suspend fun getRomByCascadeIdSync(cascadeId: String): RequestResult<ApiResponse<RomResponse>> {
        return boxRepository.getRomByCascadeId(cascadeId)
    }

    /**
     * Asks for OTA updates. The callback receives a RomResponse, the same type as the cascade-id
     * lookup.
     */
    fun getOTAUpdates(callback: IRepositoryRequests<RomResponse>) {
        launchIO {
            when (val result = boxRepository.getOTAUpdates()) {
                is RequestResult.Success -> {
                    callback.onSuccess(result.data.data)
                }

                is RequestResult.Error -> {
                    val error = ErrorWithApiErrorData(
                        result.error, "getOTAUpdates", "RepositoryRequests"
                    )
                    error.logError()
                    callback.onError(error.apiErrorData)
                }
            }
        }
    }

    /**
     * Suspend form of getOTAUpdates. It returns the repository's RequestResult with the
     * ApiResponse envelope still in place and does no logging.
     */
    suspend fun getOTAUpdatesSync(): RequestResult<ApiResponse<RomResponse>> {
        return boxRepository.getOTAUpdates()
    }

    /**
     * Callback contract used by most request methods. Each of those methods calls one of these two
     * functions per request, chosen by whether the repository returned Success or Error.
     */
    interface IRepositoryRequests<T> {
        fun onSuccess(response: T)
        /**
         * The envelope's ApiErrorData is nullable, so implementations must handle an error that
         * carries no detail payload.
         */
        fun onError(error: ApiResponse<ApiErrorData?>)
    }
}
