/*
 * Converts bulk actions both ways between the network model and the database entity. On the way
 * in, missing required fields get defaults, the action type and wifi security are stored as plain
 * values, and the nested notification and upload policy are stored as JSON strings. On the way
 * out, those values are turned back into types and the JSON is parsed with Gson.
 */
package com.android.devicecontrol.domain.mapper

import com.android.devicecontrol.data.database.model.BulkActionEntity
import com.android.devicecontrol.data.network.model.BulkAction
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.google.gson.Gson
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.utils.extensions.toJson

class BulkActionMapper : IBulkActionMapper {

    /**
     * A null id becomes 0, and a null deviceId, actionId, action or createdAt becomes an empty
     * string. So a round trip does not return the original nulls. actionType keeps the value of
     * the constant that getOrUndefined returns, and wifiSecurity keeps the type of the constant
     * that getOrNone returns. Optional fields are copied unchanged.
     */
    override fun map(bulkAction: BulkAction): BulkActionEntity = BulkActionEntity(
        id = bulkAction.id ?: 0,
        deviceId = bulkAction.deviceId ?: "",
        actionId = bulkAction.actionId ?: "",
        action = bulkAction.action ?: "",
        actionType = CommandActionType.getOrUndefined(bulkAction.actionType).value,
        apkUrl = bulkAction.apkUrl,
        packageName = bulkAction.packageName,
        command = bulkAction.command,
        lockReason = bulkAction.lockReason,
        releaseCycle = bulkAction.releaseCycle,
        hdmiCecEnabled = bulkAction.hdmiCecEnabled,
        resolution = bulkAction.resolution,
        notification = bulkAction.notification?.toJson(),
        wifiIsHidden = bulkAction.wifiIsHidden,
        wifiPassword = bulkAction.wifiPassword,
        wifiSecurity = NetworkSecurityType.getOrNone(bulkAction.wifiSecurity).type,
        wifiSsid = bulkAction.wifiSsid,
        uploadPostPolicy = bulkAction.uploadPostPolicy?.toJson(),
        withoutDialog = bulkAction.withoutDialog,
        createdAt = bulkAction.createdAt ?: "",
        updatedAt = bulkAction.updatedAt,
        finished = bulkAction.finished,
        synced = bulkAction.synced
    )

    /**
     * Each field is copied straight back, except two kinds. The stored action type and security
     * value are turned back into types through their from lookups, and the JSON columns are parsed
     * into objects again.
     */
    override fun map(bulkActionEntity: BulkActionEntity): BulkAction = BulkAction(
        id = bulkActionEntity.id,
        deviceId = bulkActionEntity.deviceId,
        actionId = bulkActionEntity.actionId,
        action = bulkActionEntity.action,
        actionType = CommandActionType.from(bulkActionEntity.actionType),
        apkUrl = bulkActionEntity.apkUrl,
        packageName = bulkActionEntity.packageName,
        command = bulkActionEntity.command,
        lockReason = bulkActionEntity.lockReason,
        releaseCycle = bulkActionEntity.releaseCycle,
        hdmiCecEnabled = bulkActionEntity.hdmiCecEnabled,
        resolution = bulkActionEntity.resolution,
        notification = bulkActionEntity.notification?.let {
            // A null column stays null through let. A new Gson parses the stored text, and
            // malformed JSON makes Gson throw, which fails the whole mapping.
            Gson().fromJson(
                it,
                Notification::class.java
            )
        },
        wifiIsHidden = bulkActionEntity.wifiIsHidden,
        wifiPassword = bulkActionEntity.wifiPassword,
        wifiSecurity = NetworkSecurityType.from(bulkActionEntity.wifiSecurity),
        wifiSsid = bulkActionEntity.wifiSsid,
        uploadPostPolicy = bulkActionEntity.uploadPostPolicy?.let {
            // This follows the notification case: null stays null, and the stored JSON is parsed
            // back into an upload post policy.
            Gson().fromJson(
                it,
                StatusReport.UploadPostPolicy::class.java
            )
        },
        withoutDialog = bulkActionEntity.withoutDialog,
        createdAt = bulkActionEntity.createdAt,
        updatedAt = bulkActionEntity.updatedAt,
        finished = bulkActionEntity.finished,
        synced = bulkActionEntity.synced,
    )
}
