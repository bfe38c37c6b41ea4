/*
 * Parcelable form of a reboot command holding only actionId and its action type, both written as
 * strings.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Reboot(
    override val actionId: String,
    override val actionType: CommandActionType = CommandActionType.Reboot
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        // The enum is stored by name rather than ordinal, so reordering CommandActionType keeps
        // old parcels readable, but renaming a constant does not.
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Reboot> {
        override fun createFromParcel(parcel: Parcel): Reboot {
            // The action type is taken from the parcel rather than the constructor default.
            return Reboot(
                actionId = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Reboot?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reboot> = Creator()
    }
}
