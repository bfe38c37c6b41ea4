/*
 * Brings the device online where it can and then starts help-related background tasks. doWork
 * queues a connectivity job and waits. If the device is offline, it tries to join a stored network
 * decrypted by the injected use case and then checks again. Once online, it queues push
 * registration, syncs help notifications and starts the help operations service. If still offline,
 * it queues itself again. The companion schedules either the one-time job or a periodic one every
 * 12 hours.
 */
package com.android.devicecontrol.works

import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.AndroidSystem
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.extensions.startServiceHelper
import com.android.devicecontrol.services.HelpOperationsService
import com.android.devicecontrol.utils.isNetworkAvailableAndConnected
import com.brimevia.services.model.AutoNetworkInfo
import com.brimevia.services.usecase.DecryptAutoNetworkInfoUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HelpSyncWork(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    companion object {
        const val TAG = "HelpSyncWork"

        /** Enqueue an immediate check worker */
        @JvmStatic
        fun enqueue() {
            WorkUtils.enqueueRequestWithoutNetwork(
                TAG,
                HelpSyncWork::class.java
            )
        }

        @JvmStatic
        fun enqueuePeriodic() {
            TAG.logI("Checking now and every 12 hours")
            // Empty constraints let the periodic run start while offline, because doWork handles
            // the offline case itself.
            val constraints = Constraints.Builder().build()
            val inputRequest =
                PeriodicWorkRequestBuilder<HelpSyncWork>(
                    repeatInterval = 12,
                    repeatIntervalTimeUnit = TimeUnit.HOURS
                )
                    .setConstraints(constraints)
                    .build()
            // CANCEL_AND_REENQUEUE replaces an existing schedule, so each call restarts the
            // 12-hour cycle from now. The "-periodic" name keeps this schedule apart from the
            // one-time job.
            WorkManager.getInstance(DeviceControl.getInstance()).enqueueUniquePeriodicWork(
                "$TAG-periodic",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                inputRequest
            )
        }
    }

    private val androidSystem: IAndroidSystem<AndroidSystem> by inject()
    private val decryptAutoNetworkInfo: DecryptAutoNetworkInfoUseCase by inject()

    override suspend fun doWork(): Result {
        // The connectivity watchdog runs from the start, online or not; KEEP leaves a queued one
        // as it is.
        WorkUtils.enqueueRequest(CheckConnectivtyWork.TAG, CheckConnectivtyWork::class.java, false)
        // delay suspends the coroutine rather than blocking a thread, so stopping the work also
        // cancels the wait.
        delay(5000L)
        //First, without internet, connect to the stored auto network
        if (!appContext.isNetworkAvailableAndConnected()) {
            TAG.logI("Without internet")
            val autoNetworkInfo: AutoNetworkInfo? = decryptAutoNetworkInfo()

            if (autoNetworkInfo != null) {
                TAG.logI("Connecting to $autoNetworkInfo")
                androidSystem.addNewWifiConfiguration(autoNetworkInfo)
                // The 15 s pause gives the join time to complete before the second connectivity
                // check below.
                delay(15000L)
            }
        }
        //Then continue only with internet, otherwise retry later
        if (appContext.isNetworkAvailableAndConnected()) {
            TAG.logI("With internet, continuing")

            RegisterPushServicesWork.enqueueRequest()
            NotificationWork.Help.syncBoot(appContext)

            appContext.startServiceHelper(
                Intent(
                    appContext,
                    HelpOperationsService::class.java
                )
            )

            return Result.success()
        } else {
            TAG.logI("Without internet, scheduling try again...")
            delay(30000L)
            // The retry is a new one-time job rather than Result.retry(), so WorkManager backoff
            // does not apply. The pauses are the only spacing: 5 s plus 30 s gives 35 s per
            // offline attempt, or 50 s when a stored network was tried.
            enqueue()
            return Result.failure()
        }
    }
}
