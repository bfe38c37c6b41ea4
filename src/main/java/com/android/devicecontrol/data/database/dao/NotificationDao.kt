package com.android.devicecontrol.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.devicecontrol.data.database.model.NotificationEntity

@Dao
interface NotificationDao {
    /**
     * Reads every stored notification row with no filter or ordering.
     */
    @Query("SELECT * FROM notifications")
    suspend fun getAll(): List<NotificationEntity>

    /**
     * Because of REPLACE, a row whose primary key already exists is overwritten rather than
     * causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg notification: NotificationEntity)

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    suspend fun delete(notification: NotificationEntity)

    @Query("DELETE FROM notifications")
    suspend fun deleteAll()
}
