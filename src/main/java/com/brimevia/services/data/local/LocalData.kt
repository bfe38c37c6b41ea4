package com.brimevia.services.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored object of the library (the device, the last status, the release choice) as JSON text
 * under its id.
 */
@Entity(tableName = "local_data")
data class LocalData(
    @PrimaryKey val id: String,
    val json: String,
)
