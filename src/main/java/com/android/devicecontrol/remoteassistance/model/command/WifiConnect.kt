package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class WifiConnect(
    override val actionId: String,
    val ssid: String,
    override val actionType: CommandActionType = CommandActionType.WifiConnect
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(ssid)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WifiConnect> {
        override fun createFromParcel(parcel: Parcel): WifiConnect {
            return WifiConnect(
                actionId = parcel.readString()!!,
                ssid = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<WifiConnect?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WifiConnect> = Creator()
    }
}
