/*
 * Defines the Room row stored in the notifications table, with one column per constructor
 * property.
 */
package com.android.devicecontrol.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The string id is the primary key; id, frequency, position and type cannot be null, and every
 * other column can be null.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    val conditions: String?,
    val dismissText: String?,
    val dismissTime: Long?,
    val endTime: String?,
    val frequency: String,
    @PrimaryKey val id: String,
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
