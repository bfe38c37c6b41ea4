package com.android.devicecontrol.data.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert. notification, updatedAt, finished and
 * synced are vars, so they can be changed on a loaded row before it is saved again; finished and
 * synced start false.
 */
@Entity(tableName = "bulk_actions")
data class BulkActionEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val deviceId: String,
    val actionId: String,
    val action: String,
    val actionType: Int,
    val apkUrl: String? = null,
    val packageName: String? = null,
    val command: String? = null,
    val lockReason: Int? = null,
    val releaseCycle: Int? = null,
    val hdmiCecEnabled: Boolean? = null,
    val resolution: String? = null,
    var notification: String? = null,
    val wifiIsHidden: Boolean? = null,
    val wifiPassword: String? = null,
    val wifiSecurity: String? = null,
    val wifiSsid: String? = null,
    val uploadPostPolicy: String? = null,
    val withoutDialog: Boolean? = null,
    val createdAt: String,
    var updatedAt: String? = null,
    var finished: Boolean = false,
    var synced: Boolean = false,
)
