/*
 * Runs a speed test as a WorkManager coroutine job using settings that addSpeedTestConfigs must
 * store beforehand; the job succeeds when the one-argument doWork overload returns non-null, and
 * fails otherwise.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.extensions.log
import com.brimevia.services.newapiretrofit.models.SpeedTest

private const val TAG = "SpeedTestWorker"

class SpeedTestWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params), ISpeedTestWorker {

    companion object {
        /**
         * Shared by every worker instance and null until addSpeedTestConfigs sets it.
         */
        private var speedTest: SpeedTest? = null

        fun addSpeedTestConfigs(speedTestConfigs: SpeedTest?) {
            speedTest = speedTestConfigs
            TAG.log("addSpeedTestConfigs: $speedTest")
        }
    }

    override suspend fun doWork(): Result {
        // A null result takes the failure branch.
        doWork(speedTest)?.let {
            TAG.logD("Speed test return")
            return Result.success()
        } ?: run {
            TAG.logD("Speed test is null")
            return Result.failure()
        }
    }
}
