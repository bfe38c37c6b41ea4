package com.brimevia.services.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.utils.extensions.gson
import com.brimevia.services.utils.extensions.toJson

/**
 * The last device status handed to the back end, kept even when sending it failed.
 */
@Dao
abstract class StatusDao {

    @Query("SELECT json FROM local_data WHERE id = :id")
    abstract fun getJson(id: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(data: LocalData)

    fun getStatus(): Status? = getJson(ID)?.let { gson.fromJson(it, Status::class.java) }

    fun setStatus(status: Status) = insert(LocalData(ID, status.toJson()))

    private companion object {
        const val ID = "status"
    }
}
