/*
 * Registers the device with a push platform and reports the resulting token to the backend as a
 * background WorkManager job. enqueueRequest schedules a unique one-time run that waits for a
 * network connection and carries the platform name as input. doWork takes that name, or the one
 * saved on an earlier run, and starts the Pushy or Firebase registration. Both paths wrap the
 * token in PushyData and hand it to submitPushyData, which sets the shared push status to GREEN or
 * RED. processErrorResponse sets RED and logs an error when registration itself fails.
 */
package com.android.devicecontrol.works

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.R
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.service.device.IDeviceIdentification
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.errors.model.ErrorFailure
import com.android.devicecontrol.core.errors.model.ErrorPushFailure
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.utils.extension.logError
import com.android.devicecontrol.utils.initFirebase
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.brimevia.services.data.model.connection.DeviceConnectionStatus
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.PushyData
import com.brimevia.services.utils.DeviceConnectionHelper
import com.brimevia.services.utils.PreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.pushy.sdk.Pushy
import me.pushy.sdk.util.exceptions.PushyException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The worker gets its Device and IDeviceIdentification from Koin, so both must be defined in the
 * Koin graph before the job runs.
 */
class RegisterPushServicesWork(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val device: Device by inject()
    private val deviceIdentification: IDeviceIdentification by inject()

    override suspend fun doWork(): Result {
        // initFirebase runs only on API levels above 23 (M).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initFirebase(context, device, deviceIdentification)
        }

        TAG.logI("Device boot Serial: ${device.serialNumber} mac address: ${device.cleanMacAddress()}")
        // A name from the input is saved to preferences, so a later run enqueued with no name
        // reuses it. For example, enqueueRequest("Pushy") stores "Pushy", and a later
        // enqueueRequest() reads "Pushy", which lowercases to "pushy".
        val pushService = inputData.getString(EXTRA_PLATFORM_NAME)?.apply {
            PreferenceUtils.saveString(context, EXTRA_PLATFORM_NAME, this)
        } ?: run {
            PreferenceUtils.getString(context, EXTRA_PLATFORM_NAME)
        }
        // With no name from the input nor saved earlier, or any name other than pushy or firebase,
        // in any case, nothing registers.
        when (pushService?.lowercase(Locale.ROOT)) {
            "pushy" -> registerPushy()
            "firebase" -> registerFirebase()
        }
        // Returns success in every case, so WorkManager never retries this job. Failures show only
        // through the push status and the logs. The Firebase listener can also still be running
        // after this returns.
        return Result.success()
    }

    /**
     * Handles errors raised during platform registration. Backend submission errors are handled
     * inside submitPushyData instead.
     */
    private fun processErrorResponse(err: String) {
        DeviceConnectionHelper.setPushStatus(DeviceConnectionStatus.RED)
            ErrorPushFailure(
                errorCode = ErrorFailure.ErrorFailureCode.PushTokenRegisterServiceFailed,
                message = err,
                filterTag = "processErrorResponse",
                tag = TAG,
            ).logError()
    }

    private suspend fun registerPushy() {
        TAG.logI("Platform: Pushy")
        // Retrieve the Pushy application ID from resources
        val pushyAppId = ContextCompat.getString(applicationContext, R.string.pushy_app_id)
        // When the resource string is empty, setAppId is skipped and the SDK is left as it was.
        if (!TextUtils.isEmpty(pushyAppId)) {
            TAG.logI("Pushy app id: $pushyAppId")
            Pushy.setAppId(pushyAppId, applicationContext)
        }
        try {
            // A new registration happens only when the SDK reports none. Otherwise the stored
            // credentials' token is reused, so repeated runs keep the same token.
            val deviceToken: String = if (!Pushy.isRegistered(applicationContext)) {
                TAG.logI("Registering device...")
                Pushy.register(applicationContext)
            } else {
                // Fetch the existing token from the device credentials
                val deviceCredentials = Pushy.getDeviceCredentials(applicationContext)
                deviceCredentials.token.also {
                    TAG.logI("Device already registered with token: $it")
                }
            }
            TAG.logI("Pushy token: $deviceToken")

            // Start Pushy SDK internal services
            Pushy.setHeartbeatInterval(TimeUnit.MINUTES.toSeconds(5).toInt(), applicationContext)
            Pushy.listen(applicationContext)

            val pushyData = PushyData().apply {
                notificationId = deviceToken
            }
            // This call sits inside the try, but only PushyException is caught. Backend errors
            // come back as RequestResult.Error and are handled there.
            submitPushyData(pushyData)
        } catch (exception: PushyException) {
            processErrorResponse(
                "Error in registering pushy: ${exception.message}",
            )
        }
    }

    private fun registerFirebase() {
        TAG.logI("Platform: Firebase")
        FirebaseApp.initializeApp(context)
        // The token arrives asynchronously on the Task's listener, after this method has returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                processErrorResponse("Fetching FCM registration token failed${task.exception}")
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token: String? = task.result
            TAG.logI("Firebase token: $token")
            // The token is nullable here and is passed on unchanged.
            val pushyData = PushyData().apply {
                notificationId = token
            }
            // The submission runs in a new IO scope that is not tied to the worker. It can still
            // complete after doWork has reported success.
            CoroutineScope(Dispatchers.IO).launch { submitPushyData(pushyData) }
        }.addOnFailureListener { exception: Exception ->
            processErrorResponse(
                "Failed in firebase register: ${exception.message}",
            )
        }
    }

    companion object : KoinComponent {
        const val TAG = "RegisterPushServicesWork"
        private const val EXTRA_PLATFORM_NAME = "extra_platform_name"

        /**
         * The companion has no worker context, so it takes the application instance from
         * DeviceControl.
         */
        private val context: Context
            get() = DeviceControl.getInstance()

        /*
         * @param platformName: - possible values 1. pushy 2. firebase
         * */
        @JvmStatic
        @JvmOverloads
        fun enqueueRequest(platformName: String? = null) {
            // A null platformName is stored as null, which makes doWork fall back to the saved
            // preference.
            val data = Data.Builder().putString(EXTRA_PLATFORM_NAME, platformName).build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The job waits at least one second and runs only when a connected network is
            // available.
            val workRequest = OneTimeWorkRequest
                .Builder(RegisterPushServicesWork::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(1, TimeUnit.SECONDS)
                .build()

            // Unique work named TAG with REPLACE cancels any pending or running request, so only
            // the most recently enqueued platform is registered.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * The IBoxRepository is resolved from Koin on each call. A Success result sets the push
         * status GREEN, and an Error result sets it RED and logs the API error data.
         */
        suspend fun submitPushyData(pushyData: PushyData) {
            val boxRepository: IBoxRepository = get()
            when (val response = boxRepository.putPushyData(pushyData)) {
                is RequestResult.Success -> {
                    DeviceConnectionHelper.setPushStatus(DeviceConnectionStatus.GREEN)
                    TAG.logD("Success device response: ${response.data}")
                }
                is RequestResult.Error -> {
                    DeviceConnectionHelper.setPushStatus(DeviceConnectionStatus.RED)
                        ErrorWithApiErrorData(
                            errorResponse = response.error,
                            filterTag = "submitPushyData",
                            tag = TAG,
                        ).logError()
                }
            }
        }
    }
}
