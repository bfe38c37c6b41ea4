package com.android.devicecontrol.core.services.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.brimevia.services.data.model.notification.Notification

/**
 * A helper class to interact with the [INotificationService].
 *
 * This class provides functionality to create pending intents
 * for notifications and to start the notification service
 * with a list of notifications to be displayed.
 */

abstract class INotificationServiceHelp(private val cls: Class<out INotificationService>) {

    val notifications: MutableList<Notification> = mutableListOf()

    /**
     * Creates an intent to start the notification service with a list of notifications.
     *
     * @param context The context used to create the intent.
     * @param notifications The list of notifications to be included in the intent.
     * @param source The source initiating the intent.
     * @return The created intent.
     */
    private fun getIntent(
        context: Context,
        notifications: ArrayList<Notification>,
        source: String
    ) = Intent(context, cls).apply {
        // These keys must match the ones read in INotificationService.onStartCommand:
        // "notifications" for the list and "source" for logging.
        putParcelableArrayListExtra("notifications", notifications)
        putExtra("source", source)
    }

    /**
     * Creates a pending intent for a notification service with a single notification.
     *
     * @param context The context used to create the pending intent.
     * @param notification The notification to be included in the pending intent.
     * @param source The source initiating the pending intent.
     * @return The created pending intent.
     */
    open fun pendingIntent(
        context: Context,
        notification: Notification,
        source: String
    ): PendingIntent = PendingIntent.getService(
        context,
        notification.id.hashCode(),
        getIntent(context, arrayListOf(notification), source),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Starts the notification service with a list of notifications.
     *
     * @param context The context used to start the service.
     * @param notifications The list of notifications to be included in the service.
     * @param source The source initiating the service.
     */
    open fun startService(
        context: Context?,
        notifications: ArrayList<Notification>,
        source: String
    ) {
        // A null context makes this a no-op; nothing is started or queued.
        context ?: return
        // The whole list travels in one intent; the service adds only the entries it does not
        // already hold to its queue.
        context.startService(getIntent(context, notifications, source))
    }
}
