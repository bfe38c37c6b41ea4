package com.android.devicecontrol.database

import androidx.room.RoomDatabase
import com.android.devicecontrol.data.database.dao.BulkActionDao
import com.android.devicecontrol.data.database.dao.NotificationDao

/**
 * Room generates the implementation of this class and of each DAO it exposes.
 */
abstract class DeviceControlDatabase : RoomDatabase() {
    abstract fun appDao(): AppEntityDAO

    abstract fun bulkActionDao(): BulkActionDao

    abstract fun notificationDao(): NotificationDao
}
