/*
 * Binds to an external bug-tracker service over AIDL and streams the log and bugreport files it
 * produces to a caller-supplied suspend callback. Each public operation suspends on a cancellable
 * continuation. It first starts a watchdog coroutine that fails the continuation with a timeout
 * after timeoutTimeMillis. Then it binds the service and does its work once connected. Both the
 * watchdog and the work resume through the IfActive helpers, so whichever finishes first decides
 * the outcome. Files always reach the caller through onEachFile, one at a time.
 */
package com.android.devicecontrol.integrations.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.android.devicecontrol.addons.domain.hardware.util.IBugTracker
import com.android.devicecontrol.addons.utils.extensions.TimeoutCancellationException
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.resumeIfActive
import com.android.devicecontrol.addons.utils.extensions.resumeIfActiveWithException
import com.tellato.bugtracker.IBugTrackerInterface
import com.tellato.bugtracker.IBugreportCallback
import java.io.FileInputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * IBugTracker that uses AIDL to communicate with the SDMC Bugtracker service.
 * [loggingTimeMillis] and [timeoutTimeMillis] are used to control the logging and timeout time of
 * the service for logs. For bugreport, [timeoutTimeMillis] is also used to control the timeout.
 * @param context The context to bind the service
 * @param loggingTimeMillis The time in milliseconds for the logging to be active
 * @param timeoutTimeMillis The time in milliseconds for the operation to be timed out.
 */
class SDMCBugTracker(
    private val context: Context,
    private val loggingTimeMillis: Long = 9 * 60 * 1000L,
    private val timeoutTimeMillis: Long = 10 * 60 * 1000L,
) : IBugTracker {

    /**
     * Package and class of the service component that bindAidl targets with an explicit intent.
     */
    companion object {
        private const val COMPONENT_PACKAGE_NAME = "com.tellato.bugtracker"
        private const val COMPONENT_CLASS_NAME = "com.tellato.bugtracker.service.BugTrackerService"
    }

    override suspend fun getLogs(onEachInputStream: suspend (InputStream) -> Unit) {
        val timeout = timeoutTimeMillis
        return suspendCancellableCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                // With the defaults, the watchdog fires at 600000 ms, which is one minute after
                // the 540000 ms logging window ends. That minute is all the time left for reading
                // the files.
                delay(timeout)
                continuation.resumeIfActiveWithException(TimeoutCancellationException(timeout))
            }
            bindAidl(context) { aidl ->
                CoroutineScope(Dispatchers.IO).launch {
                    "IBugTracker".logD("getLogs")
                    // If logging is already running, the caller gets no logs at once.
                    if (aidl.isLogging) {
                        continuation.resumeIfActive(Unit)
                        return@launch
                    }
                    val filePath = aidl.startLogging()
                    "IBugTracker".logD("getLogs: $filePath")
                    // Logging runs for the whole window before any file is read, so the call
                    // always takes at least loggingTimeMillis unless logging was already active.
                    delay(loggingTimeMillis)
                    // The file name is dropped here, and only the stream reaches the caller.
                    onEachFile({ name, inputStream ->
                        onEachInputStream(inputStream)
                    }, filePath!!, aidl)
                    // Logging is stopped and cleared only after onEachFile has returned, so the
                    // file is fully read before the service clears it.
                    aidl.stopLogging()
                    aidl.clearLog()
                    // The watchdog may have failed the call already.
                    continuation.resumeIfActive(Unit)
                }
            }
        }
    }

    override suspend fun takeBugreport(
        onEachInputStream: suspend (String, InputStream) -> Unit,
    ): String = suspendCancellableCoroutine { continuation ->
        val timeout = timeoutTimeMillis
        CoroutineScope(Dispatchers.IO).launch {
            delay(timeout)
            continuation.resumeIfActiveWithException(TimeoutCancellationException(timeout))
        }
        bindAidl(context) { aidl ->
            "IBugTracker".logD("captureBugreport")
            // Building the callback may itself start logging, so the stop and clear below also
            // apply to a log this call started.
            aidl.captureBugreport(bugreportCallback(onEachInputStream, aidl) {
                aidl.stopLogging()
                aidl.clearLog()
                // Resumes with the enum name, for example "Success" or "ErrorUserDeniedConsent",
                // unless the watchdog has failed the call already.
                continuation.resumeIfActive(it.name)
            })
        }
    }

    /**
     * onConnected runs on the connection callback, and the service is unbound as soon as
     * onConnected returns. Any work it launched asynchronously continues after the unbind.
     */
    private fun bindAidl(context: Context, onConnected: (IBugTrackerInterface) -> Unit) {
        val intent = Intent()
        intent.setClassName(COMPONENT_PACKAGE_NAME, COMPONENT_CLASS_NAME)
        context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                onConnected(IBugTrackerInterface.Stub.asInterface(service))
                context.unbindService(this)
            }

            // Disconnection is ignored, so a service crash is only caught by the watchdog.
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }

    private fun bugreportCallback(
        onEachInputStream: suspend (String, InputStream) -> Unit,
        aidl: IBugTrackerInterface,
        onFinish: (Result) -> Unit,
    ): IBugreportCallback {
        // Logging starts only if it is not already running. If it was already running, loggingPath
        // stays null and that existing log is not delivered with the bugreport.
        val loggingPath = if (!aidl.isLogging) aidl.startLogging() else null
        return object : IBugreportCallback.Stub() {
            override fun onProgress(progress: Float) {
                // Only whole-number parts divisible by ten are logged. For example, 20.7 truncates
                // to 20 and is logged, while 25.0 is not. Every value below 10 truncates to 0 and
                // is logged.
                if (progress.toInt() % 10 == 0) {
                    "IBugTracker".logD("onProgress: $progress")
                }
            }

            override fun onError(errorCode: Int) {
                // An unrecognised code, such as 42, becomes ErrorUnknown.
                onFinish(Result.fromCode(errorCode))
            }

            override fun onFinished() {
                // The bugreport files come first and the log file last. Each one is read fully
                // before Success is reported.
                listOf(*aidl.bugreportList, loggingPath)
                    .filterNotNull()
                    .forEach { onEachFile(onEachInputStream, it, aidl) }
                onFinish(Result.Success)
            }
        }
    }

    /**
     * runBlocking holds the calling thread until the consumer has finished with the stream.
     * Failures from openFile or the consumer are logged and swallowed, so the next file is still
     * processed.
     */
    private fun onEachFile(
        onEachInputStream: suspend (name: String, InputStream) -> Unit,
        path: String,
        aidl: IBugTrackerInterface,
    ) {
        return runBlocking(Dispatchers.IO) {
            runCatching {
                val descriptor = aidl.openFile(path)
                // Takes the text after the last slash, so "/data/logs/report.zip" gives
                // "report.zip". If there is no slash, lastIndexOf returns -1 and the whole path is
                // kept.
                val name = path.substring(path.lastIndexOf('/') + 1)
                try {
                    onEachInputStream.invoke(name, FileInputStream(descriptor.fileDescriptor))
                } finally {
                    // The service closes its copy; this side's descriptor is closed here.
                    aidl.closeFile(descriptor)
                    descriptor.close()
                }
            }.getOrElse { "IBugTracker".logE("onFinished", it) }
        }
    }

    /**
     * Success uses -1, outside the error range 0 to 6. onFinished reports it directly, and
     * fromCode(-1) would also yield Success.
     */
    enum class Result(val code: Int) {
        Success(-1),
        ErrorUnknown(0),
        ErrorInvalidInput(1),
        ErrorRuntimeError(2),
        ErrorUserDeniedConsent(3),
        ErrorUserConsentTimedOut(4),
        ErrorAnotherReportInProgress(5),
        ErrorNoBugreportToRetrieve(6);

        companion object {
            fun fromCode(code: Int): Result {
                return entries.firstOrNull { it.code == code } ?: ErrorUnknown
            }
        }
    }
}
