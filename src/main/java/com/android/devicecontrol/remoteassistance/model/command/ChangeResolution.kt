package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class ChangeResolution(
    override val actionId: String,
    val resolution: String,
    override val actionType: CommandActionType = CommandActionType.ChangeResolution
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(resolution)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ChangeResolution> {
        override fun createFromParcel(parcel: Parcel): ChangeResolution {
            return ChangeResolution(
                actionId = parcel.readString()!!,
                resolution = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ChangeResolution?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeResolution> = Creator()
    }
}
