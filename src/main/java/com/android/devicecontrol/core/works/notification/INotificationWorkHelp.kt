/*
 * Turns notification sync and change requests into queued work. Each default method hands the
 * queuer a fixed tag and an "action" string, plus the notification as JSON for per-notification
 * requests. syncPeriodicNow skips the queue: it builds an INotificationWork inline and calls its
 * doWork with the same action map. Implementers supply only queuer.
 */
package com.android.devicecontrol.core.works.notification

import android.content.Context
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.services.notification.INotificationServiceHelp
import com.android.devicecontrol.core.works.IWorkQueuer
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.utils.extensions.toJson
import org.koin.java.KoinJavaComponent

interface INotificationWorkHelp {
    val queuer: IWorkQueuer

    /**
     * Asks for network and waits one minute before running the boot-time sync.
     */
    fun syncBoot(context: Context) {
        queuer.enqueueUniqueWorkReplacing(
            context,
            delayMinutes = 1L,
            requiresNetwork = true,
            tag = "CustomNotificationsWork-syncBoot",
            data = arrayOf(
                "action" to "actionSyncBoot"
            )
        )
    }

    fun syncPeriodic(
        context: Context, enabled: Boolean, interval: Int
    ) {
        // When disabled, nothing is enqueued, and any periodic work already queued under this tag
        // is left untouched.
        if (!enabled) return
        // A zero or negative interval falls back to 24 hours, so interval 0 gives a 24-hour period
        // and interval 6 gives a 6-hour one.
        val periodInHours = if (interval > 0) interval.toLong() else 24L
        // The initial delay equals the period, so with interval 6 the first run happens six hours
        // after scheduling rather than at once.
        queuer.enqueueUniquePeriodicWorkReplacing(
            context,
            intervalInHours = periodInHours,
            initialDelayInHours = periodInHours,
            requiresNetwork = true,
            tag = "CustomNotificationsWork-syncPeriodic",
            data = arrayOf(
                "action" to "actionSyncPeriodic"
            )
        )
    }

    /**
     * Runs the same sync logic as the enqueued [syncPeriodic] worker on the caller's coroutine.
     */
    suspend fun syncPeriodicNow(appContext: Context) {
        val notificationWork = object : INotificationWork {
            override val context: Context = appContext
            // The `by` delegate resolves the dependency from Koin lazily, on first access inside
            // doWork, not when the object is built.
            override val notificationServiceHelp: INotificationServiceHelp by KoinJavaComponent.inject(
                INotificationServiceHelp::class.java
            )
            override val repository: INotificationRepository by KoinJavaComponent.inject(INotificationRepository::class.java)
        }
        // The map matches the data that syncPeriodic enqueues, so both paths run the same action
        // branch.
        notificationWork.doWork(
            mapOf(
                "action" to "actionSyncPeriodic"
            )
        )
    }

    /**
     * The notification is serialized when the request is made, so later changes to the object do
     * not reach the queued work.
     */
    fun schedule(context: Context, notification: Notification) {
        // Local changes use the appending variant with no delay and no network requirement, unlike
        // the sync requests above.
        queuer.enqueueUniqueWorkAppending(
            context, delayMinutes = null, requiresNetwork = false,
            tag = "CustomNotificationsWork-schedule",
            data = arrayOf(
                "action" to "actionSchedule",
                "notification" to notification.toJson()
            )
        )
    }

    fun cancel(context: Context, notification: Notification) {
        queuer.enqueueUniqueWorkAppending(
            context, delayMinutes = null, requiresNetwork = false,
            tag = "CustomNotificationsWork-cancel",
            data = arrayOf(
                "action" to "actionCancel",
                "notification" to notification.toJson()
            )
        )
    }

    fun update(context: Context, notification: Notification) {
        queuer.enqueueUniqueWorkAppending(
            context, delayMinutes = null, requiresNetwork = false,
            tag = "CustomNotificationsWork-update",
            data = arrayOf(
                "action" to "actionUpdate",
                "notification" to notification.toJson()
            )
        )
    }
}
