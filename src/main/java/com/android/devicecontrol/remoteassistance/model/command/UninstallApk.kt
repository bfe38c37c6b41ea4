/*
 * Represents a command to uninstall the app with the given package name. It is parcelled as
 * actionId, packageName and the action type's enum name, and read back in that same order.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class UninstallApk(
    override val actionId: String,
    val packageName: String,
    override val actionType: CommandActionType = CommandActionType.UninstallApk
) : Command() {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        CommandActionType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionId)
        parcel.writeString(packageName)
        parcel.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the platform looks
     * up when recreating the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UninstallApk> {
        override fun createFromParcel(parcel: Parcel): UninstallApk {
            return UninstallApk(parcel)
        }

        override fun newArray(size: Int): Array<UninstallApk?> {
            return arrayOfNulls(size)
        }
    }
}
