/*
 * Holds one remote push message: Gson fills the nullable fields from snake_case JSON keys, and the
 * class travels between Android components as a Parcelable. Two predicates sort a message into
 * remote assistance or bulk action by which identifiers are set. The parcel constructor and
 * writeToParcel must keep the same field order and the same presence-flag encoding, and CREATOR
 * hands that constructor to the framework.
 */
package com.android.devicecontrol.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.android.devicecontrol.core.extensions.isNotNull
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.google.gson.annotations.SerializedName
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.data.model.notification.Notification

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null;
 * remoteActionId also accepts the key "remote_action".
 */
data class RemotePushAction(
    @SerializedName("channel_action")
    val channelAction: Int? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("remote_session_id")
    val remoteSessionId: String? = null,
    @SerializedName("remote_action_id", alternate = ["remote_action"])
    val remoteActionId: String? = null,
    @SerializedName("bulk_action_id")
    val bulkActionId: String? = null,
    @SerializedName("remote_action_type")
    val remoteActionType: CommandActionType? = null,
    @SerializedName("apk_url")
    val apkUrl: String? = null,
    @SerializedName("package_name")
    val packageName: String? = null,
    @SerializedName("command")
    val command: String? = null,
    @SerializedName("lock_reason")
    val lockReason: Int? = null,
    @SerializedName("release_cycle")
    val releaseCycle: Int? = null,
    @SerializedName("hdmi_cec_enabled")
    val hdmiCecEnabled: Boolean? = null,
    @SerializedName("resolution")
    val resolution: String? = null,
    @SerializedName("notification")
    val notification: Notification? = null,
    @SerializedName("is_hidden")
    val wifiIsHidden: Boolean? = null,
    @SerializedName("password")
    val wifiPassword: String? = null,
    @SerializedName("security")
    val wifiSecurity: NetworkSecurityType? = null,
    @SerializedName("ssid")
    val wifiSsid: String? = null,
    @SerializedName("upload_post_policy")
    val uploadPostPolicy: StatusReport.UploadPostPolicy? = null,
    @SerializedName("withoutDialog")
    val withoutDialog: Boolean? = null
) : Parcelable {
    /**
     * These properties should be `remoteActionId` and `remoteActionType` both have value
     * and `bulkActionId` does not have value.
     * If it has `bulkActionId` value, it is `Bulk action` not `Remote assistance`
     */
    fun isRemoteAssistance() =
        isNotNull(remoteActionId) and
                // The infix `and` does not short-circuit, so all three checks run. For example, id
                // "a", a type, and bulkActionId "" give true, because a blank bulk id counts as
                // absent here.
                isNotNull(remoteActionType) and
                bulkActionId.isNullOrBlank()

    /**
     * These properties has `bulkActionId` value.
     */
    fun isBulkAction() = isNotNull(bulkActionId)

    // Reads values in exactly the order writeToParcel writes them. A nullable Int or Boolean comes
    // as a flag int, then a value only when the flag is non-zero. For example, lockReason 3 is
    // stored as 1, 3 and read back as 3, while a flag of 0 yields null and reads nothing more.
    // Strings are read directly because writeString also records null.
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else CommandActionType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readParcelable(RemotePushAction::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readParcelable(RemotePushAction::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(RemotePushAction::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    ) {
    }

    // Any field added, removed or reordered here must change the parcel constructor the same way,
    // or every later value is read from the wrong position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (channelAction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writing 1 before the value is what lets the reader tell a stored 0 from a missing
            // value.
            parcel.writeInt(channelAction)
        }
        parcel.writeString(deviceId)
        parcel.writeString(remoteSessionId)
        parcel.writeString(remoteActionId)
        parcel.writeString(bulkActionId)
        if (remoteActionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Stores the constant's name, not its ordinal, so reordering the enum does not change
            // what is read back.
            parcel.writeString(remoteActionType.name)
        }
        parcel.writeString(apkUrl)
        parcel.writeString(packageName)
        parcel.writeString(command)
        if (lockReason == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lockReason)
        }
        if (releaseCycle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(releaseCycle)
        }
        if (hdmiCecEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean becomes 1 or 0 after the presence flag, so true is written as the ints
            // 1, 1.
            parcel.writeInt(if (hdmiCecEnabled) 1 else 0)
        }
        parcel.writeString(resolution)
        // writeParcelable also handles null, and the reader loads it with this class's class
        // loader.
        parcel.writeParcelable(notification, flags)
        if (wifiIsHidden == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (wifiIsHidden) 1 else 0)
        }
        parcel.writeString(wifiPassword)
        parcel.writeParcelable(wifiSecurity, flags)
        parcel.writeString(wifiSsid)
        parcel.writeParcelable(uploadPostPolicy, flags)
        if (withoutDialog == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (withoutDialog) 1 else 0)
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Android framework
         * looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemotePushAction> {
            override fun createFromParcel(parcel: Parcel): RemotePushAction {
                return RemotePushAction(parcel)
            }

            // Arrays start filled with null, and the framework fills them in.
            override fun newArray(size: Int): Array<RemotePushAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
