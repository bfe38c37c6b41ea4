package com.android.devicecontrol.addons.infra.database.apps

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Blocking queries: callers run them off the main thread.
 */
@Dao
interface AppsDao {
    /** A stored row of the same package is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(apps: List<AppEntity>)

    @Query("SELECT * FROM apps WHERE uninstalled_at IS NOT NULL")
    fun getUninstalled(): List<AppEntity>

    @Query("UPDATE apps SET uninstalled_at = :uninstalledAt WHERE package_name IN (:packageNames)")
    fun markAsUninstalled(uninstalledAt: String, packageNames: List<String>)
}
