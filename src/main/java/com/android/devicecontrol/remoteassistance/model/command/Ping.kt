/*
 * Parcelable form of a ping command, written as actionId and then the action type name.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Ping(
    override val actionId: String,
    override val actionType: CommandActionType = CommandActionType.Ping
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Ping> {
        override fun createFromParcel(parcel: Parcel): Ping {
            // The arguments are positional, so this call depends on the constructor listing
            // actionId before actionType, matching the write order.
            return Ping(
                parcel.readString()!!,
                CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Returns an all-null array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<Ping?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ping> = Creator()
    }
}
