/*
 * Parcelable form of an open-socket command whose parcel holds just actionId followed by the
 * action type's enum name.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class OpenSocket(
    override val actionId: String,
    override val actionType: CommandActionType = CommandActionType.OpenSocket
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OpenSocket> {
        override fun createFromParcel(parcel: Parcel): OpenSocket {
            // Fields are read in write order. A null string throws at the !!, and a name that
            // matches no CommandActionType constant makes valueOf throw IllegalArgumentException.
            return OpenSocket(
                actionId = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<OpenSocket?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenSocket> = Creator()
    }
}
