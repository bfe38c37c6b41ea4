package com.android.devicecontrol.core.errors.model

import com.android.devicecontrol.addons.utils.errors.model.Error

/**
 * A failure that is reported to the backend with its numeric [code]. The filter tag (or, for the
 * speed test, the hidden message) is kept in the log map, next to the code.
 */
abstract class ErrorFailure(
    val code: ErrorFailureCode,
    message: String,
    tag: String,
    vararg logs: Pair<String, String>
) : Error(null, message, tag, mutableMapOf("code" to "${code.code}", *logs)) {

    /**
     * The codes sent to the backend. Install codes match AddonApp's ERROR_DOWNLOADING and
     * ERROR_INSTALLING. SpeedTestErrorSocket is the response type of a failed speed test on the
     * socket, an error code like the other error responses there.
     */
    sealed class ErrorFailureCode(val code: Int) {
        object InstallUninstallErrorDownloading : ErrorFailureCode(0)
        object InstallUninstallErrorInstalling : ErrorFailureCode(1)
        object PushTokenRegisterServiceFailed : ErrorFailureCode(0)
        object SpeedTestNoOfflineConfigs : ErrorFailureCode(0)
        object SpeedTestDisabledOrIncorrectConfigs : ErrorFailureCode(1)
        object SpeedTestCriticalFailure : ErrorFailureCode(2)
        object SpeedTestErrorSocket : ErrorFailureCode(400)
        class Unknown(code: Int) : ErrorFailureCode(code)
    }
}
