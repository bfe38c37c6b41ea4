/*
 * Routes each reported Error to side effects chosen by its runtime type, then writes it to the
 * local log and, for most types, to Crashlytics. logError is the single entry point. It passes the
 * error through every handler in turn, and each handler acts only when the error is its own
 * subtype. API errors carrying lock data can queue a delayed device-lock job and a help-sync job
 * through WorkUtils, while install, OTA, push, socket and speed-test failures are posted to
 * IBoxRepository on background coroutines. Speed-test failures are the one type kept out of
 * Crashlytics.
 */
package com.android.devicecontrol.utils

import androidx.work.Data
import com.android.devicecontrol.addons.DeviceLock
import com.android.devicecontrol.addons.utils.errors.ILoggerError
import com.android.devicecontrol.addons.utils.errors.model.Error
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.core.errors.model.ErrorInstallFailure
import com.android.devicecontrol.core.errors.model.ErrorOTAFailure
import com.android.devicecontrol.core.errors.model.ErrorPushFailure
import com.android.devicecontrol.core.errors.model.ErrorSocketFailure
import com.android.devicecontrol.core.errors.model.ErrorSpeedTestFailure
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.core.extensions.orFalse
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.works.HelpSyncWork
import com.android.devicecontrol.works.LockDeviceWork
import com.android.devicecontrol.works.WorkUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brimevia.services.data.model.ApiErrorData
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.ErrorFailure
import com.brimevia.services.utils.extensions.getOrZero
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the repository used to upload failure reports and the device lock whose isLocked state
 * gates lock scheduling.
 */
class LoggerError(
    private val boxRepository: IBoxRepository,
    private val deviceLock: IDeviceLock<DeviceLock>
) : ILoggerError {
    /**
     * Resolved through FirebaseCrashlytics.getInstance on every access rather than stored at
     * construction.
     */
    val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    /**
     * Handlers run in a fixed order and none stops the others, so an error matching several of the
     * checked types triggers each matching handler; only the speed-test handler's result is used.
     */
    override fun logError(error: Error) {
        handleApiErrorData(error)
        handleErrorInstallFailure(error)
        handleErrorOTAFailure(error)
        handleErrorPushFailure(error)
        handleErrorSocketFailure(error)
        val isErrorSpeedTest = handleErrorSpeedTestFailure(error)
        error.tag.logE(error.toString(), error.cause)
        // Returning here keeps speed-test failures out of Crashlytics after they have been logged
        // locally and queued for upload.
        if (isErrorSpeedTest) {
            return
        }
        // The getLogs text is logged before recordException so that it is attached to the
        // non-fatal report recorded next.
        crashlytics.log(error.getLogs())
        crashlytics.recordException(error)
    }

    /**
     * Acts only when the error carries ApiErrorData, its lock flag is set, the device is not
     * already locked and no LockDeviceWork is enqueued; a null apiErrorData or null data ends the
     * handler without doing anything.
     */
    private fun handleApiErrorData(error: Error) {
        if (error is ErrorWithApiErrorData) {
            error.apiErrorData?.let { response ->
                val apiErrorData: ApiErrorData = response.data ?: return@let
                // Any Throwable from the checks or the scheduling is caught and logged at debug
                // level, so logError still goes on to the other handlers and to Crashlytics.
                try {
                    // Kotlin's infix and does not short-circuit, so isLocked and the isEnqueued
                    // check are both evaluated even when the lock flag is not set.
                    if (apiErrorData.lock.orFalse() and !deviceLock.isLocked and !WorkUtils.isEnqueued(
                            "LockDeviceWork"
                        )
                    ) {
                        "ILoggerError".logI("Lock true, activating lock after grace period...")
                        "ILoggerError".logI("GracePeriod = " + apiErrorData.gracePeriod)
                        // Cancellation runs before the new requests are queued, so it cannot
                        // remove the lock or help-sync jobs scheduled below.
                        WorkUtils.cancelAll()

                        // A grace period of zero or less skips the delayed lock, but help sync is
                        // still scheduled below.
                        if (apiErrorData.gracePeriod.getOrZero() > 0) {
                            // The delayed lock is skipped for builds integrating atmosphere
                            if (!"admDemoIntegrations".contains("atmosphere")) {
                                // The worker input carries the lock reason and the grace period;
                                // for gracePeriod 3 it holds DELAY_PERIOD 3 and the GRACE_PERIOD
                                // reason value.
                                val data = Data.Builder()
                                    .putInt(
                                        "lock_reason",
                                        DeviceLockReason.GRACE_PERIOD.value
                                    )
                                    .putInt(
                                        "DELAY_PERIOD",
                                        apiErrorData.gracePeriod.getOrZero()
                                    ).build()
                                "ILoggerError".logI(
                                    "Schedule lock device after grace period..."
                                )

                                // The delay unit is days, so gracePeriod 3 runs LockDeviceWork
                                // three days later. The work name matches the isEnqueued check
                                // above, so while this job is pending a later error does not queue
                                // a second lock.
                                WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork(
                                    "LockDeviceWork",
                                    data,
                                    apiErrorData.gracePeriod.getOrZero(),
                                    TimeUnit.DAYS,
                                    LockDeviceWork::class.java
                                )
                            }
                        }
                        // The timeout is read as minutes: timeout 15 queues HelpSyncWork in 15
                        // minutes, while 0 falls through to the 60-minute default.
                        if (apiErrorData.timeout.getOrZero() > 0) {
                            WorkUtils.enqueueDelayedRequest(
                                "HelpSyncWork",
                                HelpSyncWork::class.java,
                                apiErrorData.timeout.getOrZero(),
                                TimeUnit.MINUTES
                            )
                        } else {
                            WorkUtils.enqueueDelayedRequest(
                                "HelpSyncWork",
                                HelpSyncWork::class.java, 60, TimeUnit.MINUTES
                            )
                        }
                    }
                } catch (throwable: Throwable) {
                    "ILoggerError".logD(
                        "handleErrorDada: " + apiErrorData,
                        throwable
                    )
                }
            }
        }
    }

    /**
     * The upload runs in a new IO-dispatcher scope that nothing waits on, so the method returns
     * true at once and logError never blocks on the request; only a RequestResult.Error outcome is
     * logged.
     */
    private fun handleErrorInstallFailure(error: Error): Boolean {
        if (error is ErrorInstallFailure) {
            CoroutineScope(Dispatchers.IO).launch {
                // The payload pairs the numeric code from error.code with the error's toString
                // text.
                val errorFailure = getErrorFailure(error.code.code, error.toString())
                val result = boxRepository.sendInstallFailure(errorFailure)

                if (result is RequestResult.Error) {
                    "ILoggerError".logE(
                        "handleErrorInstallFailure: " + error,
                        result.error
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Follows the install handler's pattern but posts through sendOtaFailure.
     */
    private fun handleErrorOTAFailure(error: Error): Boolean {
        if (error is ErrorOTAFailure) {
            CoroutineScope(Dispatchers.IO).launch {
                val errorFailure = getErrorFailure(error.code.code, error.toString())
                val result = boxRepository.sendOtaFailure(errorFailure)

                if (result is RequestResult.Error) {
                    "ILoggerError".logE(
                        "handleErrorOTAFailure: " + error,
                        result.error
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Follows the same pattern, posting through sendPushFailure.
     */
    private fun handleErrorPushFailure(error: Error): Boolean {
        if (error is ErrorPushFailure) {
            CoroutineScope(Dispatchers.IO).launch {
                val errorFailure = getErrorFailure(error.code.code, error.toString())
                val result = boxRepository.sendPushFailure(errorFailure)
                if (result is RequestResult.Error) {
                    "ILoggerError".logE(
                        "handleErrorPushFailure: " + error,
                        result.error
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Follows the same pattern, posting through sendSocketFailure.
     */
    private fun handleErrorSocketFailure(error: Error): Boolean {
        if (error is ErrorSocketFailure) {
            CoroutineScope(Dispatchers.IO).launch {
                val errorFailure = getErrorFailure(error.code.code, error.toString())
                val result = boxRepository.sendSocketFailure(errorFailure)
                if (result is RequestResult.Error) {
                    "ILoggerError".logE(
                        "handleErrorSocketFailure: " + error,
                        result.error
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Its true result is the only handler result logError reads, and it is what skips Crashlytics
     * for this type.
     */
    private fun handleErrorSpeedTestFailure(error: Error): Boolean {
        if (error is ErrorSpeedTestFailure) {
            CoroutineScope(Dispatchers.IO).launch {
                val errorFailure = getErrorFailure(error.code.code, error.toString())
                val result = boxRepository.sendSpeedTestFailure(errorFailure)
                if (result is RequestResult.Error) {
                    "ILoggerError".logE(
                        "handleErrorSpeedTestFailure: " + error,
                        result.error
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Builds the upload body by setting errorData and errorCode on a new ErrorFailure; every
     * failure handler above uses it.
     */
    private fun getErrorFailure(errorCode: Int, errorData: String): ErrorFailure {
        val errorFailure = ErrorFailure()
        errorFailure.errorData = errorData
        errorFailure.errorCode = errorCode
        return errorFailure
    }
}
