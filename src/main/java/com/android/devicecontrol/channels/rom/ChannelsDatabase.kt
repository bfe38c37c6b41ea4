package com.android.devicecontrol.channels.rom

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The videos published to the TV home-screen channels, looked up when a deep link opens the app.
 */
@Database(entities = [TvMediaMetaData::class], version = 1, exportSchema = false)
abstract class ChannelsDatabase : RoomDatabase() {
    abstract fun tvMediaMetaDataDAO(): TvMediaMetaDataDAO

    companion object {
        @Volatile
        private var instance: ChannelsDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): ChannelsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext, ChannelsDatabase::class.java, "channels_database"
                ).build().also { instance = it }
            }
    }
}
