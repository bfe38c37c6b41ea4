package com.android.devicecontrol.core.ui.dialog

import android.content.Context
import com.brimevia.services.data.model.notification.Notification

/**
 * Interface for displaying various types of dialogs and alerts to the user.
 */
interface IAlertDialog {

    /**
     * Displays a notification to the user based on the provided context and notification data.
     * @param context The context in which the notification will be displayed.
     * @param notification The notification object containing information about the notification.
     */
    suspend fun showNotification(context: Context, notification: Notification) {
        TODO("Not yet implemented")
    }

    /**
     * Shows a confirmation dialog for a remote device action.
     *
     * @param context The context for creating the dialog.
     * @param remoteActionId The ID of the remote action to be confirmed.
     */
    suspend fun showRemoteAssistantConfirmationDialog(context: Context, remoteActionId: String) {
        TODO("Not yet implemented")
    }
}
