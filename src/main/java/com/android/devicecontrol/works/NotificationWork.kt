package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.services.notification.INotificationServiceHelp
import com.android.devicecontrol.core.works.IWorkQueuer
import com.android.devicecontrol.core.works.notification.INotificationWork
import com.android.devicecontrol.core.works.notification.INotificationWorkHelp
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Runs the action that [Help] queued ("action", and "notification" as JSON) through
 * [INotificationWork.doWork].
 */
class NotificationWork(
    override val context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), INotificationWork, KoinComponent {

    override val notificationServiceHelp: INotificationServiceHelp by inject()
    override val repository: INotificationRepository by inject()

    override suspend fun doWork(): Result = try {
        doWork(inputData.keyValueMap)
        Result.success()
    } catch (e: Exception) {
        // A missing action or notification is not retried.
        TAG.logE("doWork ${inputData.keyValueMap}", e)
        Result.failure()
    }

    companion object Help : INotificationWorkHelp {
        private const val TAG = "CustomNotificationsWork"

        override val queuer: IWorkQueuer = WorkQueuer(NotificationWork::class.java)
    }
}
