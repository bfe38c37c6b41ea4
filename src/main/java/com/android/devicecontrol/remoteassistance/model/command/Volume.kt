package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Volume(
    override val actionId: String,
    override val isScreenshot: Boolean,
    val volumeIndex: Int,
    override val actionType: CommandActionType = CommandActionType.Volume
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeInt(volumeIndex)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Volume> {
        override fun createFromParcel(parcel: Parcel): Volume {
            return Volume(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                volumeIndex = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Volume?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Volume> = Creator()
    }
}
