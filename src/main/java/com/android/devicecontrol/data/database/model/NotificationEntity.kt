package com.android.devicecontrol.data.database.model

/**
 * Only frequency, id, position and type are non-null; times are strings except the Long
 * dismissTime.
 */
data class NotificationEntity(
    val conditions: String?,
    val dismissText: String?,
    val dismissTime: Long?,
    val endTime: String?,
    val frequency: String,
    val id: String,
    val image: String?,
    val lastScheduledTime: String?,
    val message: String?,
    val name: String?,
    val position: String,
    val repeatTime: String?,
    val startTime: String?,
    val timeZone: String?,
    val title: String?,
    val type: String,
)
