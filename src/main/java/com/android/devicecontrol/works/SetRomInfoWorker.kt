/*
 * Reports the device's build number to the backend as a WorkManager job and ends the job as
 * succeeded or failed, according to the request result. doWork reads the build number from the
 * Device, wraps it in DeviceControlData and sends it through putDeviceRomVersion. It then either
 * logs the API error or logs the response data.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.DeviceControlData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

class SetRomInfoWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams),
    KoinComponent {

    private val boxRepository: IBoxRepository by inject()

    companion object {
        const val TAG = "SetRomInfoWorker"
    }

    override suspend fun doWork(): Result {
        // Device comes from the global Koin context, so a Device definition must be registered
        // before this job runs, or the lookup throws.
        val device: Device = KoinJavaComponent.get(Device::class.java)
        val controlData = DeviceControlData()
        controlData.buildNumber = device.buildNumber
        // Because the when is used as the returned value, these two branches must cover every
        // RequestResult.
        return when (val result = boxRepository.putDeviceRomVersion(controlData)) {
            is RequestResult.Error -> {
                    ErrorWithApiErrorData(
                        errorResponse = result.error,
                        filterTag = "putDeviceRomVersion",
                        tag = TAG
                    ).logError()
                // Returning failure rather than retry means WorkManager will not run this request
                // again after an API error.
                Result.failure()
            }

            is RequestResult.Success -> {
                TAG.logI("Success device response: " + result.data)
                Result.success()
            }
        }
    }
}
