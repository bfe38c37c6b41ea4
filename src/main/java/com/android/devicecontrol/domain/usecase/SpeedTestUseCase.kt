/*
 * Runs a network speed test on request and reports its progress and outcome over a socket. execute
 * takes the supplied config or the offline bootstrap one, answers a missing or disabled config
 * with an error response, then suspends until the handler from speedtestHandler resumes it or a
 * 300-second timer fails the wait. The handler collects measurements in one JSONObject shared by
 * all its callbacks and pushes a copy with code 106 after most updates. On a complete result it
 * saves the JSON to preferences, sends it with code 200 and resumes with it. A result flag stops a
 * critical failure from being reported after a terminal event has already been handled.
 */
package com.android.devicecontrol.domain.usecase

import android.content.Context
import com.agilecontent.speedtest.core.Speedtest
import com.android.devicecontrol.R
import com.android.devicecontrol.addons.utils.extensions.TimeoutCancellationException
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.resumeIfActiveWithException
import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode
import com.android.devicecontrol.core.errors.model.ErrorSpeedTestFailure
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.utils.Utils
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.newapiretrofit.models.SpeedTest
import com.brimevia.services.utils.PreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume

private const val TAG = "SpeedTestUseCase"

class SpeedTestUseCase(
    private val context: Context,
    private val socket: ISocketIo<*, *>
) : ISpeedTestUseCase {
    /**
     * Returns the final measurements, or null when the config is missing or disabled or the test
     * fails critically; if the timer wins, the wait ends with TimeoutCancellationException
     * instead. A null remoteActionId runs the same checks but sends nothing over the socket.
     */
    override suspend fun execute(remoteActionId: String?, speedTest: SpeedTest?): JSONObject? {
        val st = speedTest ?: Repository.getInstance().loadOfflineBootstrap().configs?.speedTest
        // Only with an action id does a missing config get its own error code. Without one, st
        // stays null and the next check returns null silently.
        if (st == null && remoteActionId != null) {
            "SpeedTestUseCase".logI("No offline configs for speed test")
            sendErrorResponse(
                remoteActionId,
                ErrorFailureCode.SpeedTestNoOfflineConfigs,
                "No offline configs for speed test",
                "SpeedTestNoOfflineConfigs"
            )
            return null
        }

        "SpeedTestUseCase".logI("checkSpeedTest: $st")
        // A config that exists but has no platform counts as incorrect, just like a disabled one.
        if (st == null || !st.enabled || st.platform == null) {
            "SpeedTestUseCase".logI(
                "Speed test is disabled or configurations are incorrect; check Operator Configurations"
            )
            remoteActionId?.let {
                sendErrorResponse(
                    it,
                    ErrorFailureCode.SpeedTestDisabledOrIncorrectConfigs,
                    "Speed test is disabled or configurations are incorrect; check Operator Configurations",
                    "SpeedTestDisabledOrIncorrectConfigs"
                )
            }
            return null
        }

        // 300_000 ms is five minutes, counted from the start of the suspension.
        val timeoutMs = 300_000L
        // Whichever comes first, the timer or the handler's resume, completes the wait. The
        // isActive check drops a result that arrives after the timeout has already failed the
        // continuation.
        return suspendCancellableCoroutine { cont ->
            // Fails the wait if the speed test has not reported back within the timeout
            CoroutineScope(Dispatchers.IO).launch {
                delay(timeoutMs)
                cont.resumeIfActiveWithException(TimeoutCancellationException(timeoutMs))
            }
            // The lambda given here is the handler's resume callback. It is called from onEnd with
            // the JSON, or from onCriticalFailure with null.
            Utils.checkLibreSpeedTest(st, speedtestHandler(remoteActionId) {
                if (cont.isActive) cont.resume(it)
            })
        }
    }

    /**
     * jsonObject and result belong to this one handler instance. Each execute call builds a fresh
     * handler, so figures and the terminal flag never carry over between runs.
     */
    private fun speedtestHandler(messageUUID: String?, resume: (JSONObject?) -> Unit): Speedtest.SpeedtestHandler {
        val jsonObject = JSONObject()
        var result = false
        return object : Speedtest.SpeedtestHandler() {
            override fun onDownloadUpdate(dl: Double, progress: Double) {
                try {
                    // Each put overwrites the key, so the object always holds only the latest
                    // formatted figure. For example, two download updates leave just the second
                    // value.
                    jsonObject.put("download", Utils.format(dl))
                    "SpeedTestUseCase".logD(
                        """
                            onDownloadUpdate
                            dl: $dl
                            progress: $progress
                            jsonObject: $jsonObject
                        """.trimIndent()
                    )
                    // Sent with the default code 106 as a progress message, carrying every figure
                    // gathered so far.
                    sendResponse(messageUUID, jsonObject)
                } catch (e: JSONException) {
                    "SpeedTestUseCase".logD("onDownloadUpdate", e)
                }
            }

            override fun onUploadUpdate(ul: Double, progress: Double) {
                try {
                    jsonObject.put("upload", Utils.format(ul))
                    "SpeedTestUseCase".logD(
                        """
                            onUploadUpdate
                            ul: $ul
                            progress: $progress
                            jsonObject: $jsonObject
                        """.trimIndent()
                    )
                    sendResponse(messageUUID, jsonObject)
                } catch (e: JSONException) {
                    "SpeedTestUseCase".logD("onUploadUpdate", e)
                }
            }

            override fun onPingJitterUpdate(ping: Double, jitter: Double, progress: Double) {
                try {
                    jsonObject.put("ping", Utils.format(ping))
                    jsonObject.put("jitter", Utils.format(jitter))
                    "SpeedTestUseCase".logD(
                        """
                            onPingJitterUpdate
                            ping: $ping
                            jitter: $jitter
                            progress: $progress
                        """.trimIndent()
                    )
                    sendResponse(messageUUID, jsonObject)
                } catch (e: JSONException) {
                    "SpeedTestUseCase".logD("onPingJitterUpdate", e)
                }
            }

            override fun onIPInfoUpdate(ipInfo: String?) {
                try {
                    jsonObject.put("ip_info", ipInfo)
                    "SpeedTestUseCase".logD(
                        """
                            onIPInfoUpdate
                            ipInfo: $ipInfo
                        """.trimIndent()
                    )
                    sendResponse(messageUUID, jsonObject)
                } catch (e: JSONException) {
                    "SpeedTestUseCase".logD("onIPInfoUpdate", e)
                }
            }

            /**
             * test_id and share_url are stored without a send of their own. They reach the socket
             * only with the next update or with the final response.
             */
            override fun onTestIDReceived(id: String, shareURL: String) {
                try {
                    jsonObject.put("test_id", id)
                    jsonObject.put("share_url", shareURL)
                    "SpeedTestUseCase".logD(
                        """
                            onTestIDReceived
                            id: $id
                            shareURL: $shareURL
                        """.trimIndent()
                    )
                } catch (e: JSONException) {
                    "SpeedTestUseCase".logD("onTestIDReceived", e)
                }
            }

            override fun onEnd() {
                "SpeedTestUseCase".logI("onEnd: $jsonObject")
                // Success needs both download and upload figures. A run that reports only ping and
                // jitter ends up in onCriticalFailure.
                if (jsonObject.has("download") && jsonObject.has("upload")) {
                    try {
                        // The work runs in a new coroutine in a fixed order: save to preferences,
                        // then send with code 200, then resume the caller. As a result, execute
                        // returns only after the data is stored and sent.
                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.IO) {
                                PreferenceUtils.saveInPreferences(
                                    context,
                                    "PREF_SPEED_TEST_DATA1",
                                    jsonObject.toString()
                                )
                            }
                            sendResponse(messageUUID, jsonObject, 200)
                            resume(jsonObject)
                        }
                        // Set as soon as the coroutine is launched, so a later onCriticalFailure
                        // in this run is ignored.
                        result = true
                    } catch (e: Exception) {
                        "SpeedTestUseCase".logE("onEnd: ${e.message}", e)
                        onCriticalFailure("onEnd: ${e.message}")
                    }
                } else {
                    "SpeedTestUseCase".logD("onEnd: no data")
                    // Goes through the same guard as a library-reported failure. It reports only
                    // if no earlier terminal event set result.
                    onCriticalFailure("onEnd: no data")
                }
            }

            override fun onCriticalFailure(err: String) {
                // Only the first terminal event is reported
                if (result) {
                    return
                }
                result = true
                // The error response is sent before resume(null), so the remote side hears of the
                // failure before execute returns null.
                CoroutineScope(Dispatchers.IO).launch {
                    sendErrorResponse(
                        messageUUID,
                        ErrorFailureCode.SpeedTestCriticalFailure,
                        context.getString(R.string.speed_test_error),
                        "onCriticalFailure: $err"
                    )
                    resume(null)
                }
            }
        }
    }

    /**
     * The error is always logged with its specific code. The socket, however, receives
     * SpeedTestErrorSocket's code together with errorMessage; errorCode and hiddenMessage appear
     * only in the log entry.
     */
    private suspend fun sendErrorResponse(messageUUID: String?, errorCode: ErrorFailureCode, errorMessage: String, hiddenMessage: String) {
            ErrorSpeedTestFailure(
                errorCode = errorCode,
                message = errorMessage,
                hiddenMessage = hiddenMessage,
                tag = "SpeedTestUseCase"
            ).logError()
        messageUUID?.let {
            socket.sendResponse(
                actionId = it,
                code = ErrorFailureCode.SpeedTestErrorSocket.code,
                errorMessage = errorMessage
            )
        }
    }

    /**
     * The code is 106 for progress messages, while onEnd passes 200 for the final result. A null
     * messageUUID makes this a no-op.
     */
    private fun sendResponse(messageUUID: String?, data: JSONObject, type: Int = 106) {
        messageUUID?.let {
            // The figures as they stand now: the handler goes on writing into data while this is sent.
            val snapshot = JSONObject(data.toString())
            CoroutineScope(Dispatchers.IO).launch {
                // Socket failures are logged and swallowed, so a failed send never breaks the
                // handler callback that triggered it.
                runCatching {
                    socket.sendResponse(
                        actionId = it,
                        code = type,
                        extra = snapshot
                    )
                }.onFailure {
                    "SpeedTestUseCase".logD("sendResponse", it)
                }
            }
        }
    }
}
