/*
 * Reports this app's installed version and package name to a remote repository as a one-time
 * background job. The companion schedules the job. Each call builds a request that waits for a
 * network and starts after the given delay, and it replaces any unfinished run under the same
 * unique name. When the job runs, doWork reads the package info, sends it through the injected
 * repository and maps the request result to WorkManager success or failure.
 */
package com.android.devicecontrol.works

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.DeviceControlData
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeviceControlUpdateWork(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    private val boxRepository: IBoxRepository by inject()

    companion object {
        const val TAG = "DeviceControlUpdateWork"
        private const val DELAY_PERIOD = "DELAY_PERIOD"

        @JvmStatic
        fun enqueueRequest(delayInMilisecs: Int) {
            val inputData = Data.Builder()
                .putInt(DELAY_PERIOD, delayInMilisecs)
                .build()
            // The initial delay runs first, and then the job waits for a connected network. A
            // 60000 ms delay therefore means at least a minute, and longer if the device is
            // offline when that minute ends.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val oneTimeRequest =
                OneTimeWorkRequestBuilder<DeviceControlUpdateWork>().setConstraints(constraints)
                    .setInputData(inputData)
                    .setInitialDelay(delayInMilisecs.toLong(), TimeUnit.MILLISECONDS)
                    .build()
            // REPLACE cancels any unfinished run under TAG. Calling this with 1000 and then with
            // 5000 ms leaves only the 5000 ms run.
            WorkManager.getInstance(DeviceControl.getInstance()).enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.REPLACE,
                oneTimeRequest
            )
        }
    }

    override suspend fun doWork(): Result {
        val data = DeviceControlData()
        val packageManager = applicationContext.packageManager
        val packageInfo = packageManager.getPackageInfo(applicationContext.packageName, 0)
        data.version = packageInfo.versionName
        data.packageName = packageInfo.packageName
        Log.i(TAG, "Submitting: $data")

        when (val response = boxRepository.putDeviceControlData(data)) {
            is RequestResult.Success -> {
                TAG.logI("Success device response: ${response.data}")
                return Result.success()
            }

            is RequestResult.Error -> {
                    ErrorWithApiErrorData(
                        errorResponse = response.error,
                        filterTag = "putDeviceControlData",
                        tag = TAG
                    ).logError()
                // Failure is final, so WorkManager will not retry it. Another upload needs a new
                // enqueueRequest call.
                return Result.failure()
            }
        }
    }
}
