/*
 * Declares the Room database at schema version 8, with tables for app, bulk action and
 * notification entities, and one abstract DAO accessor for each, which Room implements in
 * generated code.
 */
package com.android.devicecontrol.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.android.devicecontrol.data.database.dao.BulkActionDao
import com.android.devicecontrol.data.database.dao.NotificationDao
import com.android.devicecontrol.data.database.model.BulkActionEntity
import com.android.devicecontrol.data.database.model.NotificationEntity

@Database(
    entities = [AppEntity::class, BulkActionEntity::class, NotificationEntity::class],
    version = 8,
    exportSchema = false,
)
abstract class DeviceControlDatabase : RoomDatabase() {
    abstract fun appDao(): AppEntityDAO

    abstract fun bulkActionDao(): BulkActionDao

    abstract fun notificationDao(): NotificationDao
}
