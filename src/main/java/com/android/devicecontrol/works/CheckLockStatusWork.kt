/*
 * Background worker that asks the injected device-lock component to re-check the lock state, using
 * fixed arguments, and reports success once that call returns.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.DeviceLock
import com.android.devicecontrol.core.addons.IDeviceLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CheckLockStatusWork(
    context: Context, workerParams: WorkerParameters,
) :
    CoroutineWorker(context, workerParams), KoinComponent {
    private val deviceLock: IDeviceLock<DeviceLock> by inject()

    override suspend fun doWork(): Result {
        // Success is returned whenever this call returns normally; an exception thrown by it ends
        // the work as failed instead.
        deviceLock.lockUnlockAfterChecking(null, false, false)
        return Result.success()
    }

    companion object {
        const val TAG = "CheckLockStatusWork"
    }
}
