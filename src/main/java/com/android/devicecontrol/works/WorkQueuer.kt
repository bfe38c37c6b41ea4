/*
 * Schedules one ListenableWorker class with WorkManager under a unique work name, which is the tag
 * argument. Each public method only picks a conflict policy. The one-time variants go through
 * enqueueUniqueWork with APPEND or REPLACE, and the periodic variants build their request inline
 * with CANCEL_AND_REENQUEUE or KEEP. Every path adds a CONNECTED network constraint only when
 * requiresNetwork is true and copies the string pairs into the worker's input Data. One-time
 * delays are counted in minutes, and periodic intervals and delays in hours.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.android.devicecontrol.core.works.IWorkQueuer
import java.util.concurrent.TimeUnit

/**
 * workClass is the worker type that WorkManager instantiates for every request enqueued through
 * this instance.
 */
class WorkQueuer<Work : ListenableWorker>(private val workClass: Class<Work>) : IWorkQueuer {
    override fun enqueueUniqueWorkAppending(
        context: Context,
        delayMinutes: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    ) {
        // With APPEND, the new request runs after any unfinished work under the same tag instead
        // of cancelling it.
        enqueueUniqueWork(
            context,
            delayMinutes,
            ExistingWorkPolicy.APPEND,
            requiresNetwork,
            tag,
            *data
        )
    }

    override fun enqueueUniqueWorkReplacing(
        context: Context,
        delayMinutes: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    ) {
        // With REPLACE, any pending or running work under the same tag is cancelled before this
        // request is enqueued.
        enqueueUniqueWork(
            context,
            delayMinutes,
            ExistingWorkPolicy.REPLACE,
            requiresNetwork,
            tag,
            *data
        )
    }

    /**
     * CANCEL_AND_REENQUEUE cancels the existing periodic work under this tag, so a new interval or
     * delay always takes effect.
     */
    override fun enqueueUniquePeriodicWorkReplacing(
        context: Context,
        intervalInHours: Long,
        initialDelayInHours: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    ) {
        context ?: return
        
        // Create constraints
        val constraints = Constraints.Builder().apply {
            if (requiresNetwork) {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }
        }.build()

        // Create periodic worker
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            tag,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(
                workClass,
                intervalInHours,
                TimeUnit.HOURS
            ).apply {
                // A null delay adds no initial delay, so the first run may start as soon as the
                // constraints are met.
                initialDelayInHours?.let { delay ->
                    setInitialDelay(delay, TimeUnit.HOURS)
                }
            }.setConstraints(constraints).setInputData(
                Data.Builder().apply {
                    // Pairs are written in order, so a repeated key keeps the value of its last
                    // pair.
                    data.forEach { (key, value) -> putString(key, value) }
                }.build()
            ).build(),
        )
    }

    /**
     * KEEP leaves an existing periodic job with this tag untouched, including its interval and
     * input data, so these arguments only matter the first time.
     */
    override fun enqueueUniquePeriodicWorkKeeping(
        context: Context,
        intervalInHours: Long,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    ) {
        context ?: return

        // Create constraints
        val constraints = Constraints.Builder().apply {
            if (requiresNetwork) {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }
        }.build()

        // Create periodic worker
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            tag,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(
                workClass,
                intervalInHours,
                TimeUnit.HOURS
            ).setConstraints(constraints).setInputData(
                Data.Builder().apply {
                    data.forEach { (key, value) -> putString(key, value) }
                }.build()
            ).build(),
        )
    }

    private fun enqueueUniqueWork(
        context: Context?,
        delayMinutes: Long?,
        existingWorkPolicy: ExistingWorkPolicy,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    ) {
        // context is nullable here, and a null context drops the request without enqueuing
        // anything.
        context ?: return
        val constraints = Constraints.Builder().apply {
            if (requiresNetwork) {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }
        }.build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            tag,
            existingWorkPolicy,
            OneTimeWorkRequest.Builder(workClass).apply {
                // For example, delayMinutes = 15 makes the earliest run 15 minutes after
                // enqueueing, and null means no delay.
                delayMinutes?.let { delay ->
                    setInitialDelay(delay, TimeUnit.MINUTES)
                }
            }.setConstraints(constraints).setInputData(
                Data.Builder().apply {
                    data.forEach { (key, value) -> putString(key, value) }
                }.build()
            ).build(),
        )
    }
}
