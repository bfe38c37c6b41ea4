/*
 * Room database over the apps and app usage tables, at schema version 1, with a DAO for each
 * table.
 */
package com.android.devicecontrol.addons.infra.database.apps

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AppEntity::class, AppUsageEntity::class], version = 1)
abstract class AppsDatabase : RoomDatabase() {
    abstract fun appsDao(): AppsDao
    abstract fun appsUsageDao(): AppsUsageDao

    companion object {
        /**
         * Each call builds a new Room database object over the same apps_database file.
         */
        fun instance(applicationContext: Context): AppsDatabase =
            Room.databaseBuilder(applicationContext, AppsDatabase::class.java, "apps_database")
                .build()
    }
}
