package com.android.devicecontrol.core.services.notification

import android.app.Service
import android.content.Context
import android.content.Intent
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.core.usecases.notification.NotificationConditionsUseCase
import com.android.devicecontrol.core.works.notification.INotificationWorkHelp
import com.brimevia.services.data.model.notification.ConditionException
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationFrequency
import com.brimevia.services.newapiretrofit.models.Status

/**
 * Service for managing and displaying notifications in the background.
 */

abstract class INotificationService : Service() {

    protected abstract val context : Context
    protected abstract val useCase : NotificationConditionsUseCase
    protected abstract val dialog : IAlertDialog
    protected abstract val notificationWorkHelp : INotificationWorkHelp
    protected abstract val notifications : MutableList<Notification>
    protected abstract val deviceStatus : Status?

    /**
     * Called when the service is bound to a client.
     * This implementation returns null as binding is not supported.
     *
     * @param intent The Intent associated with the binding.
     * @return null as binding is not supported.
     */
    override fun onBind(intent : Intent?) : Nothing? {
        return null
    }

    abstract fun stopService()

    /**
     * Called every time the service is started.
     * It handles incoming intents containing notifications and adds them to the list of notifications to be shown.
     * If there are no existing notifications, it starts showing them.
     *
     * @param intent The intent containing the notifications.
     */
    suspend fun onStartCommand(intent : Intent?) {
        intent ?: return

        // Captured before the new entries are added, so only the call that finds the queue empty
        // starts the display loop; later starts only extend the queue that loop is already
        // draining.
        val hasNotifications = notifications.isNotEmpty()

        "CustomNotificationsService".logI(
            """
                onStartCommand
                hasNotificationsAlready: $hasNotifications
                source: ${intent.getStringExtra("source")}
            """.trimIndent()
        )

        // Without a "notifications" extra nothing is queued and no display loop is started by this
        // call.
        val notificationsMissed =
            intent.getParcelableArrayListExtra<Notification>("notifications") ?: return

        // Entries already queued are skipped by equality, so a notification delivered twice before
        // it is shown appears once.
        notifications.addAll(notificationsMissed.filterNot { it in notifications })

        if (hasNotifications) {
            return
        }

        showNotifications()
    }

    /**
     * Shows the notifications in the list one by one.
     * After showing each notification, it removes it from the list and calls itself recursively.
     * When no notifications are left, it stops the service.
     */
    private suspend fun showNotifications() {
        // The head of the queue is shown first; an empty queue stops the service and ends the
        // recursion.
        val notification = notifications.getOrNull(0) ?: return stopService()
        "CustomNotificationsService".logD("showNotification: $notification")

        try {
            // If this throws ConditionException, the dialog and the work update below are skipped
            // for this notification.
            useCase(
                deviceStatus = deviceStatus,
                notification = notification,
            )
            dialog.showNotification(
                context = context,
                notification = notification
            )

            // Boot notifications, and those missing a start or repeat time, are treated as
            // one-shot and their work is cancelled; the rest have their work updated.
            if (notification.frequency == NotificationFrequency.Boot || (notification.startTime == null || notification.repeatTime == null)) {
                notificationWorkHelp.cancel(context, notification)
            } else if (notification.repeatTime != null) {
                notificationWorkHelp.update(context, notification)
            }
        } catch (e : ConditionException) {
            "CustomNotificationsService".logE("NotificationConditionException", e)
            // A failed condition cancels the work only when there is no end time or the exception
            // reports expiry; otherwise the work stays scheduled.
            if (notification.endTime == null || e.isIgnored) {
                notificationWorkHelp.cancel(context, notification)
            }
        }
        // Removed whether shown or failed by a condition, so the next call moves on; any other
        // exception leaves it at the head.
        notifications.remove(notification)
        showNotifications()
    }
}
