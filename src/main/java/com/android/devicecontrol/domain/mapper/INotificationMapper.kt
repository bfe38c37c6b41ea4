/*
 * Declares the two-way conversion between the Notification model and its NotificationEntity
 * database row.
 */
package com.android.devicecontrol.domain.mapper

import com.android.devicecontrol.data.database.model.NotificationEntity
import com.brimevia.services.data.model.notification.Notification

interface INotificationMapper {

    fun map(notification: Notification): NotificationEntity

    fun map(notificationEntity: NotificationEntity): Notification
}
