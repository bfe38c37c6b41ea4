/*
 * Turns notifications into database rows and back. Going in, the enum-like fields are flattened to
 * their raw values and the conditions are stored as a string. Coming out, each raw value is turned
 * back through that type's from function.
 */
package com.android.devicecontrol.domain.mapper

import com.android.devicecontrol.data.database.model.NotificationEntity
import com.brimevia.services.data.model.notification.Conditions
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationFrequency
import com.brimevia.services.data.model.notification.NotificationPosition
import com.brimevia.services.data.model.notification.NotificationRepeatTime
import com.brimevia.services.data.model.notification.NotificationType

class NotificationMapper : INotificationMapper {
    override fun map(notification: Notification): NotificationEntity {
        // Arguments are passed by position, so their order must match the NotificationEntity
        // constructor. Reordering that constructor could silently swap fields that share a type.
        // conditionsString fills the column that the reverse mapping reads as conditions.
        // repeatTime uses a safe call, so a missing repeat time is stored as null.
        return NotificationEntity(
            notification.conditionsString,
            notification.dismissText,
            notification.dismissTime,
            notification.endTime,
            notification.frequency.frequency,
            notification.id,
            notification.image,
            notification.lastScheduledTime,
            notification.message,
            notification.name,
            notification.position.position,
            notification.repeatTime?.repeatTime,
            notification.startTime,
            notification.timeZone,
            notification.title,
            notification.type.type,
        )
    }

    override fun map(notificationEntity: NotificationEntity): Notification {
        // Named arguments make this direction independent of parameter order. Every stored raw
        // value, including a null repeatTime, is passed to its type's from function to rebuild the
        // object.
        return Notification(
            conditions = Conditions.from(notificationEntity.conditions),
            dismissText = notificationEntity.dismissText,
            dismissTime = notificationEntity.dismissTime,
            endTime = notificationEntity.endTime,
            frequency = NotificationFrequency.from(notificationEntity.frequency),
            id = notificationEntity.id,
            image = notificationEntity.image,
            lastScheduledTime = notificationEntity.lastScheduledTime,
            message = notificationEntity.message,
            name = notificationEntity.name,
            position = NotificationPosition.from(notificationEntity.position),
            repeatTime = NotificationRepeatTime.from(notificationEntity.repeatTime),
            startTime = notificationEntity.startTime,
            timeZone = notificationEntity.timeZone,
            title = notificationEntity.title,
            type = NotificationType.from(notificationEntity.type),
        )
    }
}
