package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.DeviceLock
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Locks the device for the reason in "lock_reason" through [IDeviceLock], which keeps the lock
 * state and opens the lock screen; with "update_via_api" the back end is told as well. Queued by
 * HelpOperationsService (lock flags, the disconnect grace period), MonitorConnectivityService and
 * LoggerError; "DELAY_PERIOD" only tells how long the request waited.
 */
class LockDeviceWork(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {
    private val deviceLock: IDeviceLock<DeviceLock> by inject()

    override suspend fun doWork(): Result {
        val updateViaApi = inputData.getBoolean(UPDATE_VIA_API, false)
        val lockReason = inputData.getInt(LOCK_REASON, DeviceLockReason.DEFAULT.value)
        TAG.logI("Locking, reason: $lockReason update via api: $updateViaApi")
        deviceLock.lockUnlockDeviceSync(lockReason, true, updateViaApi)
        return Result.success()
    }

    companion object {
        const val TAG = "LockDeviceWork"
        const val UPDATE_VIA_API = "update_via_api"
        const val LOCK_REASON = "lock_reason"
    }
}
