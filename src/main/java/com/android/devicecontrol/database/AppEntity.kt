package com.android.devicecontrol.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An app this device installed for the back end: [id] is the back end's app id, [installationDate]
 * an ISO date.
 */
@Entity(tableName = "apps")
class AppEntity {
    @PrimaryKey
    var id: String = ""
    var packageName: String? = null
    var versionCode: String? = null
    var installationDate: String? = null
}
