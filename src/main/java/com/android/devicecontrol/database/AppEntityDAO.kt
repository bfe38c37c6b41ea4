package com.android.devicecontrol.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Blocking calls, made from Repository off the main thread.
 */
@Dao
interface AppEntityDAO {
    @Query("SELECT * FROM apps WHERE id = :id")
    fun getById(id: String): AppEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appEntity: AppEntity)

    @Query("SELECT * FROM apps")
    fun getAll(): List<AppEntity>

    @Query("DELETE FROM apps WHERE id IN (:ids)")
    fun deleteInIds(ids: List<String?>)

    @Query("DELETE FROM apps WHERE packageName = :packageName")
    fun deleteByPackageName(packageName: String)

    @Query("DELETE FROM apps")
    fun deleteAll()
}
