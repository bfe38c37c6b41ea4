/*
 * Enqueues a one-time work request and suspends until WorkManager reports it in a finished state,
 * returning that final WorkInfo.
 */
package com.android.devicecontrol.utils.extension

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

internal suspend fun Context.runWorkerAndWait(workRequest: OneTimeWorkRequest): WorkInfo {
  val workManager = WorkManager.getInstance(this)
  workManager.enqueue(workRequest)
  // The flow is filtered to finished states, so first() completes only after success, failure or
  // cancellation.
  return workManager.getWorkInfoByIdFlow(workRequest.id)
    .filter { it.state.isFinished }
    .first()
}
