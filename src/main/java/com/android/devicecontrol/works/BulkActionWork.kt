package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.data.repository.BulkActionRepository
import com.android.devicecontrol.services.BulkActionService
import com.brimevia.services.network.RequestResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Hands each stored bulk action not yet synced back to BulkActionService: an unfinished one is run
 * again, a finished one is only confirmed.
 */
class BulkActionWork(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val repository: BulkActionRepository by inject()

    override suspend fun doWork(): Result {
        return when (val result = repository.getNotSynced()) {
            is RequestResult.Error -> Result.retry()
            is RequestResult.Success -> {
                TAG.logI("Not synced: ${result.data.size}")
                result.data.forEach { bulkAction ->
                    applicationContext.startService(BulkActionService.newIntent(applicationContext, bulkAction))
                }
                Result.success()
            }
        }
    }

    companion object {
        private const val TAG = "BulkActionWork"
    }
}
