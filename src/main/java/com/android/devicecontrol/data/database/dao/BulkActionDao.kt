package com.android.devicecontrol.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.android.devicecontrol.data.database.model.BulkActionEntity

/**
 * Implemented by the committed BulkActionDao_Impl.
 */
@Dao
interface BulkActionDao {
    /** Returns the row id of the stored action. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(action: BulkActionEntity): Long

    @Delete
    suspend fun delete(bulkActionEntity: BulkActionEntity)

    @Update
    suspend fun update(actions: BulkActionEntity)

    @Query("select * from bulk_actions where synced = 0")
    suspend fun getNotSynced(): List<BulkActionEntity>
}
