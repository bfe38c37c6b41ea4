package com.android.devicecontrol.addons.infra.database.apps

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the apps_usage table, one per package.
 */
@Entity(tableName = "apps_usage")
data class AppUsageEntity(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
)
