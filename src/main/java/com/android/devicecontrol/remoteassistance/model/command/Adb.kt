package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Adb(
    override val actionId: String,
    override val actionType: CommandActionType,
    val command: String,
    override val isScreenshot: Boolean
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(actionType.name)
        dest.writeString(command)
        dest.writeInt(if (isScreenshot) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Adb> {
        override fun createFromParcel(parcel: Parcel): Adb {
            return Adb(
                actionId = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!),
                command = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Adb?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Adb> = Creator()
    }
}
