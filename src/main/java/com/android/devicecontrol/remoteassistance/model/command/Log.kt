package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Log(
    override val actionId: String,
    val lines: Int,
    override val actionType: CommandActionType = CommandActionType.Log
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(lines)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Log> {
        override fun createFromParcel(parcel: Parcel): Log {
            return Log(
                actionId = parcel.readString()!!,
                lines = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Log?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Log> = Creator()
    }
}
