package com.brimevia.services.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [LocalData::class], version = 1, exportSchema = false)
abstract class ServicesDatabase : RoomDatabase() {
    abstract fun configDataDao(): ConfigDataDao
    abstract fun deviceDao(): DeviceDao
    abstract fun statusDao(): StatusDao
}
