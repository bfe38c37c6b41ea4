package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class CheckOtaUpdate(
    override val actionId: String,
    override val isScreenshot: Boolean,
    override val actionType: CommandActionType = CommandActionType.CheckOtaUpdate
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CheckOtaUpdate> {
        override fun createFromParcel(parcel: Parcel): CheckOtaUpdate {
            return CheckOtaUpdate(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CheckOtaUpdate?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckOtaUpdate> = Creator()
    }
}
