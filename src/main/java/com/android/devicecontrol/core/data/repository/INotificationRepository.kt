package com.android.devicecontrol.core.data.repository

import com.brimevia.services.data.model.notification.Notification

/**
 * The custom notifications: the ones the backend serves and the local copy of them.
 */
interface INotificationRepository {

    /** Refreshes the local copy from the backend, then returns the local copy. */
    suspend fun allNotifications(): List<Notification>

    /** Fetches the backend's notifications and replaces the local copy with them. */
    suspend fun remoteNotifications(): List<Notification>

    suspend fun localNotifications(): List<Notification>

    suspend fun insertAll(vararg notifications: Notification)

    suspend fun delete(notification: Notification)
}
