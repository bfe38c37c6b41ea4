package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class ChangeHdmiCec(
    override val actionId: String,
    val hdmiCecEnabled: Boolean,
    override val actionType: CommandActionType = CommandActionType.ChangeHdmiCec
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (hdmiCecEnabled) 1 else 0)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ChangeHdmiCec> {
        override fun createFromParcel(parcel: Parcel): ChangeHdmiCec {
            return ChangeHdmiCec(
                actionId = parcel.readString()!!,
                hdmiCecEnabled = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ChangeHdmiCec?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeHdmiCec> = Creator()
    }
}
