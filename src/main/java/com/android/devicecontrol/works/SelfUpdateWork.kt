package com.android.devicecontrol.works

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.versionCodeLong
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.utils.DeviceControlGeneralConstants
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Updates this app itself: when the back end lists it with a higher version code than the one
 * installed, the entry goes to the App add-on (AppUpdatesReceiver, action SELF_UPDATE), which
 * downloads and installs it as it does the other apps.
 */
class SelfUpdateWork(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {
    private val boxRepository: IBoxRepository by inject()

    override suspend fun doWork(): Result {
        when (val response = boxRepository.getAppsToInstall()) {
            is RequestResult.Success -> {
                val packageName = applicationContext.packageName
                val installed = applicationContext.packageManager.getPackageInfo(packageName, 0).versionCodeLong
                val updates = response.data.data?.appDataList.orEmpty().filter {
                    it.packageName == packageName && (it.versionCode.toLongOrNull() ?: 0L) > installed
                }
                TAG.logI("Installed version: $installed, updates: $updates")
                if (updates.isNotEmpty()) {
                    val intent = Intent(DeviceControlGeneralConstants.SELF_UPDATE)
                        .setPackage(packageName)
                        .putParcelableArrayListExtra(DeviceControlGeneralConstants.EXTRA_APK_URL, ArrayList(updates))
                    applicationContext.sendBroadcast(intent)
                }
                return Result.success()
            }

            is RequestResult.Error -> {
                ErrorWithApiErrorData(response.error, "getAppsToInstall", TAG).logError()
                return Result.failure()
            }
        }
    }

    companion object {
        const val TAG = "SelfUpdateWork"
    }
}
