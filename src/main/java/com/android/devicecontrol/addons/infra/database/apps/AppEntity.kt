/*
 * Room row of the apps table, keyed by package name, that holds a JSON details string and a
 * nullable uninstall timestamp. Readers call detailsFixed so that both date fields are present
 * even in rows stored without them.
 */
package com.android.devicecontrol.addons.infra.database.apps

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "apps")
data class AppEntity (
    @Deprecated("Use detailsFixed for retro compatibility")
    @ColumnInfo(name = "details") val details: String,
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "uninstalled_at") val uninstalledAt: String?,
) {
    // Appends default installedAt/updatedAt fields to the details JSON when they are missing
    fun detailsFixed(): String {
        // Each missing key is added by cutting the last character and appending the field plus a
        // closing brace. For example, {"a":1} becomes {"a":1,"installedAt":"…"}, so details must
        // be a non-empty JSON object text.
        var newDetails = details
        if(!newDetails.contains("\"installedAt\":")) {
            newDetails = "${newDetails.substring(0, newDetails.length - 1)},\"installedAt\":\"1969-12-31T21:00:00\"}"
        }
        if(!newDetails.contains("\"updatedAt\":")) {
            newDetails = "${newDetails.substring(0, newDetails.length - 1)},\"updatedAt\":\"1969-12-31T21:00:00\"}"
        }
        return newDetails
    }
}
