/*
 * Represents a command to update an app from an APK URL. It is parcelled as actionId, the action
 * type's name, packageName and apkUrl, and read back in that same order.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

/**
 * actionType sits second and has a default, so callers relying on the default must pass
 * packageName and apkUrl by name.
 */
data class UpdateApk(
    override val actionId: String,
    override val actionType: CommandActionType = CommandActionType.UpdateApk,
    val packageName: String,
    val apkUrl: String
): Command() {
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readString()!!,
        CommandActionType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionId)
        parcel.writeString(actionType.name)
        parcel.writeString(packageName)
        parcel.writeString(apkUrl)
    }

    companion object CREATOR : Parcelable.Creator<UpdateApk> {
        override fun createFromParcel(parcel: Parcel): UpdateApk {
            return UpdateApk(parcel)
        }

        override fun newArray(size: Int): Array<UpdateApk?> {
            return arrayOfNulls(size)
        }
    }
}
